package app.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Conversions of org.json values.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The array's values in order; a null array gives an empty list.
     */
    public static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }
}
