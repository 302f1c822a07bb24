package app.util3;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores a layout's shortcut texts in one column: encodeShortcuts writes them as a JSON array,
 * split reads them back in the same order.
 */
public final class TextUtils2 {

    private TextUtils2() {
    }

    public static String encodeShortcuts(String[] shortcuts) {
        JSONArray array = new JSONArray();
        for (String shortcut : shortcuts) {
            array.put(shortcut);
        }
        return array.toString();
    }

    /**
     * The shortcuts of an encoded string; text that is not an encoded array comes back as its
     * only entry.
     */
    public static String[] split(String encoded) {
        try {
            JSONArray array = new JSONArray(encoded);
            String[] shortcuts = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                shortcuts[i] = array.optString(i);
            }
            return shortcuts;
        } catch (JSONException e) {
            return new String[]{encoded};
        }
    }
}
