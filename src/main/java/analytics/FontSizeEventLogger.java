/*
 * Logs the system font-size change flow through the KeyboardEventLogger singleton under
 * AnalyticsKeys.settingKey. It logs one event when a change is detected, one when the popup is
 * shown, and one each for OK and Cancel on that popup. The detected, OK and Cancel events send a
 * JSON payload holding the from and to values, and print and swallow any exception raised while
 * building or sending it.
 */
package analytics;

import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import org.json.JSONObject;

import app.util3.AnalyticsKeys;

public class FontSizeEventLogger {

    public static void logDetectedSystemFontSizeChange(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            // The fourth argument is empty here, while the three popup events pass
            // popup_font_size_changed.
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "detected_sytem_font_size_change", "", "", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends an empty payload and has no try block, so a runtime exception from the logger reaches
     * the caller instead of being printed.
     */
    public static void logDisplayedFontSizeChanged() {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                "displayed_font_size_changed", "", "popup_font_size_changed", 1, "");
    }

    public static void logOkFontSizeChange(String from, String to) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "clicked_ok_on_popup_font_size_change", "", "popup_font_size_changed", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logCancelFontSizeChanged(String from, String to) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "clicked_cancel_on_popup_font_size_changed", "", "popup_font_size_changed", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
