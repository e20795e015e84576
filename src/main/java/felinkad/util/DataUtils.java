package felinkad.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Remote payloads come as {"data". */
public class DataUtils {

    public static String unwrap(String content) throws JSONException {
        JSONObject data = new JSONObject(content).optJSONObject("data");
        return data != null ? data.toString() : content;
    }
}
