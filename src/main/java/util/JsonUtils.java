package util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small JSONObject builders for view descriptions.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * A rectangle as {"x", "y", "width", "height"}.
     */
    public static JSONObject createRect(int x, int y, int width, int height) {
        JSONObject rect = new JSONObject();
        try {
            rect.put("x", x);
            rect.put("y", y);
            rect.put("width", width);
            rect.put("height", height);
        } catch (JSONException ignored) {
            // put throws only for non-finite numbers, which ints never are.
        }
        return rect;
    }

    /**
     * Copies every key of source into target, replacing values target already has.
     */
    public static void merge(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                target.put(key, source.opt(key));
            } catch (JSONException ignored) {
                // Values read from a JSONObject are valid JSON values.
            }
        }
    }
}
