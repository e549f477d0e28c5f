/*
 * Holds a store's image, page and contact fields, read from a JSON object or left null by the
 * empty constructor.
 */
package zaldetra.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Store {

    public String imageUrl;
    public String pageUrl;
    public String phone;
    public String whatsapp;
    public String email;

    public Store(JSONObject json, String url) throws JSONException {
        // The image value is appended to url as is, with no separator added; any missing key
        // throws JSONException.
        imageUrl = url + json.getString("image");
        pageUrl = json.getString("link");
        phone = json.getString("phone");
        whatsapp = json.getString("whatsapp");
        email = json.getString("email");
    }

    public Store() {

    }

}
