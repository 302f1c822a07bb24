package util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's size and density as JSON.
 */
public final class DisplayInfo {
    private DisplayInfo() {
    }

    public static JSONObject get() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        JSONObject info = new JSONObject();
        try {
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
            info.put("density", (double) metrics.density);
            info.put("densityDpi", metrics.densityDpi);
        } catch (JSONException ignored) {
            // Screen metrics are finite numbers.
        }
        return info;
    }
}
