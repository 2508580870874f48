/*
 * An empty public class with no fields, constructors or methods.
 */
package lanrobex.com.steelgate.Model;

public class ModelFileRead {
}
