/*
 * Stores the text and timing for the enable-keyboard notification, along with its dismissal flag,
 * a kill switch and the last theme notification time, in a protected preference file behind a
 * synchronized lazy singleton. Notification strings are keyed by a caller-supplied suffix, so each
 * variant keeps its own title, message and button texts. Every setter here applies right after
 * writing, so each value is saved on its own without a separate applyChanges call.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

public class NotificationPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static NotificationPrefs instance;

    @SuppressLint("CommitPrefEdits")
    private NotificationPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "bobble_state_machine_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized NotificationPrefs getInstance() {
        if (instance == null) {
            instance = new NotificationPrefs();
        }

        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * The suffix is appended as is: methods a reads enable_keyboard_notification_action_text_a,
     * and a null suffix reads the key ending in null. An unset key returns the built-in English
     * text.
     */
    public String getEnableActionText(String methods) {
        return prefs.getString("enable_keyboard_notification_action_text_" + methods, "Enable Now");
    }

    public long getEnableCoolingInterval() {
        return prefs.getLong("enable_keyboard_notification_cooling_interval", 21600L);
    }

    public String getEnableDismissText(String methods) {
        return prefs.getString("enable_keyboard_notification_dismiss_text_" + methods, "Dismiss");
    }

    public String getEnableMessage(String methods) {
        return prefs.getString("enable_keyboard_notification_message_" + methods, "Tap to enable now");
    }

    public String getEnableTitle(String methods) {
        return prefs.getString("enable_keyboard_notification_title_" + methods, "Your default Quill Typer is disabled \u26A0\uFE0F");
    }

    /**
     * applyChanges flushes the shared editor, so this call also saves any other edits staged on it
     * at the time.
     */
    public void setEnableActionText(String methods, String text) {
        editor.putString("enable_keyboard_notification_action_text_" + methods, text);
        applyChanges();
    }

    public void setEnableDismissText(String methods, String text) {
        editor.putString("enable_keyboard_notification_dismiss_text_" + methods, text);
        applyChanges();
    }

    public void setEnableMessage(String methods, String text) {
        editor.putString("enable_keyboard_notification_message_" + methods, text);
        applyChanges();
    }

    public void setEnableTitle(String methods, String text) {
        editor.putString("enable_keyboard_notification_title_" + methods, text);
        applyChanges();
    }

    public void setNotificationKillSwitch(boolean flag) {
        editor.putBoolean("notification_killer_switch", flag);
        applyChanges();
    }

    public void setEnableCoolingInterval(long coolingInterval) {
        editor.putLong("enable_keyboard_notification_cooling_interval", coolingInterval);
        applyChanges();
    }

    public void setUserDismissed(boolean dismissed) {
        editor.putBoolean("have_user_dismissed_it", dismissed);
        applyChanges();
    }

    public void setLastThemeNotificationTime(long timeInMillis) {
        editor.putLong("lastDisplayThemeNotificationTimeStamp", timeInMillis);
        applyChanges();
    }

    /**
     * The primitive read is boxed into a Long, so the result is never null; 0 means no theme
     * notification time was stored.
     */
    public Long getLastThemeNotificationTime() {
        return prefs.getLong("lastDisplayThemeNotificationTimeStamp", 0);
    }

    public boolean isUserDismissed() {
        return prefs.getBoolean("have_user_dismissed_it", false);
    }

}
