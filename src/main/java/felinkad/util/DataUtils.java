package felinkad.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Remote payloads may come wrapped as {"data": {...}}; unwrap gives the inner object, or else the text as it is. */
public class DataUtils {

    /**
     * Throws JSONException when the content is not a JSON object; when data is not an object, the
     * whole text comes back.
     */
    public static String unwrap(String content) throws JSONException {
        JSONObject data = new JSONObject(content).optJSONObject("data");
        return data != null ? data.toString() : content;
    }
}
