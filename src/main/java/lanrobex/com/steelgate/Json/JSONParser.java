/*
 * Downloads the body at a URL and parses it as one JSON object. If the fetch or the parse fails,
 * it logs the error and returns null.
 */
package lanrobex.com.steelgate.Json;

import android.util.Log;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class JSONParser {

    public JSONObject getJSONFromUrl(String url) {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\A" delimiter makes next() return the whole stream, and an empty body throws,
            // which also ends in null.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.e("JSON Parser", "" + e);
            return null;
        }
    }
}
