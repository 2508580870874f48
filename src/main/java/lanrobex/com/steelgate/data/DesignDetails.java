/*
 * ORMLite maps each instance to a row of design_details. The database assigns the id on insert,
 * and the image url, fav flag and image address go into the columns named here.
 */
package lanrobex.com.steelgate.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "design_details")
public class DesignDetails {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "image url")
    public String imageurl;

    @DatabaseField(columnName = "fav")
    public boolean fav;

    @DatabaseField(columnName = "image address")
    public String imageaddress;
}
