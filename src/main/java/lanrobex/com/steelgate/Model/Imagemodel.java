/*
 * Holds a single image path, set once at construction and read back.
 */
package lanrobex.com.steelgate.Model;

public class Imagemodel {
    String path;

    public Imagemodel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
