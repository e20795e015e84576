package felinkad.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote payloads come as {"data": {…}}; unwrap gives the inner object's text.
 */
public class DataUtils {

    /** The JSON text of the "data" object, or the text itself when it has none. */
    public static String unwrap(String content) throws JSONException {
        JSONObject data = new JSONObject(content).optJSONObject("data");
        return data != null ? data.toString() : content;
    }
}
