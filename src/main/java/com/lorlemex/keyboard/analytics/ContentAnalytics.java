package com.lorlemex.keyboard.analytics;

import app.util3.AnalyticsKeys;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Events of the search bar of the sticker and GIF panels. contentType is a ContentType2 name
 * (STICKER, GIF); fromKeyboard tells the keyboard panel from the settings screen.
 */
public class ContentAnalytics {

    public static void logSearchCleared(String contentType, boolean fromKeyboard) {
        log("cleared_content_search", contentType, fromKeyboard);
    }

    public static void logSearchClosed(String contentType, boolean fromKeyboard) {
        log("closed_content_search", contentType, fromKeyboard);
    }

    private static void log(String action, String contentType, boolean fromKeyboard) {
        JSONObject data = new JSONObject();
        try {
            data.put("content_type", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, action, "",
                fromKeyboard ? "kb_home" : "content_" + contentType.toLowerCase(Locale.ROOT), 1, data.toString());
    }
}
