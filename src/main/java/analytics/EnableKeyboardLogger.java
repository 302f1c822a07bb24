/*
 * Builds a small JSON payload for the enable-keyboard notification and hands it to the
 * KeyboardEventLogger singleton: one event when the notification is shown, one when the user acts
 * on it. Both payloads carry notification_type enable_keyboard and the current keyboard package
 * name. Any exception is printed and swallowed.
 */
package analytics;

import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import org.json.JSONObject;

public class EnableKeyboardLogger {

    public static void logEnableKeyboardDisplayed(String currentKeyboardPackageName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notification_type", "enable_keyboard");
            jsonObject.put("current_kb_package_name", currentKeyboardPackageName);
            KeyboardEventLogger.getInstance().logEvent("", "state_notification_displayed", "", "system_notification_screen", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The action is added under the action key. A null action or package name leaves its key out,
     * because JSONObject.put removes the mapping for a null value.
     */
    public static void logEnableKeyboardActionTaken(String currentKeyboardPackageName, String action) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notification_type", "enable_keyboard");
            jsonObject.put("current_kb_package_name", currentKeyboardPackageName);
            jsonObject.put("action", action);
            KeyboardEventLogger.getInstance().logEvent("", "state_notification_action_taken", "", "system_notification_screen", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
