/*
 * Stores keyboard settings in a private preferences file in two keyed namespaces: server-provided
 * values under "kb_server_setting_" and user choices under "kb_user_setting_". It also keeps fixed
 * keys for smart emoji, autocorrect mode, height mode and typing options. The typed namespace
 * getters return null when a key is absent, so callers can tell an unset value from a stored
 * default. It uses the same singleton and shared static Editor. Most setters only stage, while the
 * smart emoji setters apply immediately. The user's smart emoji choice falls back to the
 * server-side default flag.
 */
package app.prefs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import app.util3.Logger;
import com.lorlemex.keyboard.BobbleApp;

@SuppressLint("CommitPrefEdits")
public class SettingPrefs {

    private static SettingPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Creates the single Editor that every setter in this class writes to.
     */
    private SettingPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "bobble_keyboard_setting", MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized SettingPrefs getInstance() {
        if (instance == null) {
            instance = new SettingPrefs();
        }
        return instance;
    }

    /**
     * The key is prefixed, so "x" is looked up as "kb_server_setting_x". The contains check makes
     * null mean unset, and the false fallback is never reached. Reading a key stored under a
     * different type throws ClassCastException from SharedPreferences.
     */
    public Boolean getServerBooleanPreference(String key) {
        Logger.logTagged("SettingPrefs", "SettingPrefs getServerPreference");
        if (prefs.contains("kb_server_setting_" + key)) {
            return prefs.getBoolean("kb_server_setting_" + key, false);
        }
        return null;
    }

    public Integer getServerIntPreference(String key) {
        Logger.logTagged("SettingPrefs", "SettingPrefs getServerPreference");
        if (prefs.contains("kb_server_setting_" + key)) {
            return prefs.getInt("kb_server_setting_" + key, -1);
        }
        return null;
    }

    public String getServerStringPreference(String key) {
        Logger.logTagged("SettingPrefs", "SettingPrefs getServerPreference");
        if (prefs.contains("kb_server_setting_" + key)) {
            return prefs.getString("kb_server_setting_" + key, "");
        }
        return null;
    }

    /**
     * The overload is chosen by the value's type. Writing the same key with another type replaces
     * the old entry, and the getter for the old type would then throw.
     */
    public void setServerPreference(String key, boolean value) {
        Logger.logTagged("SettingPrefs", "SettingPrefs setServerPreference " + key);
        editor.putBoolean("kb_server_setting_" + key, value);
    }

    public void setServerPreference(String key, int value) {
        Logger.logTagged("SettingPrefs", "SettingPrefs setServerPreference " + key);
        editor.putInt("kb_server_setting_" + key, value);
    }

    public void setServerPreference(String key, String value) {
        Logger.logTagged("SettingPrefs", "SettingPrefs setServerPreference " + key);
        editor.putString("kb_server_setting_" + key, value);
    }

    public boolean isSmartEmojiDefaultEnable() {
        return prefs.getBoolean("smart_emoji_default_enable", false);
    }

    /**
     * Applies immediately, which also persists every other edit staged on the shared editor.
     */
    public void setSmartEmojiDefaultEnable(boolean value) {
        editor.putBoolean("smart_emoji_default_enable", value);
        applyChanges();
    }

    public String getSmartEmojiName() {
        return prefs.getString("smart_emoji_name", "Smart BigMoji (Send emoji as Bigmoji)");
    }

    public void setSmartEmojiName(String smartEmojiName) {
        editor.putString("smart_emoji_name", smartEmojiName);
        applyChanges();
    }

    public boolean isSmartEmojiAcknowledge() {
        return prefs.getBoolean("smart_emoji_acknowledge", false);
    }

    public void setSmartEmojiAcknowledge(boolean value) {
        editor.putBoolean("smart_emoji_acknowledge", value);
        applyChanges();
    }

    /**
     * When the user has never chosen, this returns the default flag. With the default stored as
     * true and no user key, the result is true.
     */
    public boolean isSmartEmojiUserEnable() {
        return prefs.getBoolean("smart_emoji_user_enable", isSmartEmojiDefaultEnable());
    }

    public void setSmartEmojiUserEnable(boolean value) {
        editor.putBoolean("smart_emoji_user_enable", value);
        applyChanges();
    }

    /**
     * Mirrors the server getters under the "kb_user_setting_" prefix: null when absent, and the
     * stored value otherwise.
     */
    public Boolean getUserBooleanPreference(String key) {
        Logger.logTagged("SettingPrefs", "SettingPrefs getUserPreference");
        if (prefs.contains("kb_user_setting_" + key)) {
            return prefs.getBoolean("kb_user_setting_" + key, false);
        }
        return null;
    }

    public Integer getUserIntPreference(String key) {
        Logger.logTagged("SettingPrefs", "SettingPrefs getUserPreference");
        if (prefs.contains("kb_user_setting_" + key)) {
            return prefs.getInt("kb_user_setting_" + key, -1);
        }
        return null;
    }

    public String getUserStringPreference(String key) {
        Logger.logTagged("SettingPrefs", "SettingPrefs getUserPreference " + key);
        if (prefs.contains("kb_user_setting_" + key)) {
            return prefs.getString("kb_user_setting_" + key, "");
        }
        return null;
    }

    public void setUserPreference(String key, boolean value) {
        Logger.logTagged("SettingPrefs", "SettingPrefs setUserPreference " + key);
        editor.putBoolean("kb_user_setting_" + key, value);
    }

    public void setUserPreference(String key, int value) {
        Logger.logTagged("SettingPrefs", "SettingPrefs setUserPreference " + key);
        editor.putInt("kb_user_setting_" + key, value);
    }

    public void setUserPreference(String key, String value) {
        Logger.logTagged("SettingPrefs", "SettingPrefs setUserPreference " + key);
        editor.putString("kb_user_setting_" + key, value);
    }

    public void applyChanges() {
        if (null != editor) {
            Logger.logTagged("SettingPrefs", "SettingPrefs apply");
            editor.apply();
        }
    }

    /**
     * Both autocorrect mode getters default to "light" when unset.
     */
    public String getAutoCorrectModeFromServer() {
        return prefs.getString("auto_correct_mode_from_server", "light");
    }

    public void setAutoCorrectModeFromServer(String value) {
        editor.putString("auto_correct_mode_from_server", value);
    }

    public String getUserSelectedAutoCorrectMode() {
        return prefs.getString("user_selected_auto_correct_mode", "light");
    }

    public void setUserSelectedAutoCorrectMode(String value) {
        editor.putString("user_selected_auto_correct_mode", value);
    }

    public String getKeyboardSelectedHeightMode() {
        return prefs.getString("keyboard_selected_height_mode", "normal");
    }

    public void setKeyboardSelectedHeightMode(String value) {
        editor.putString("keyboard_selected_height_mode", value);
    }

    public boolean isKeyboardDoubleTapTypingEnable() {
        return prefs.getBoolean("keyboard_double_tap_typing_enable", false);
    }

    public void setKeyboardDoubleTapTypingEnable(boolean value) {
        editor.putBoolean("keyboard_double_tap_typing_enable", value);
    }

    /**
     * Touch typing defaults to on, while double-tap typing defaults to off.
     */
    public boolean isKeyboardTouchTypingEnable() {
        return prefs.getBoolean("keyboard_touch_typing_enable", true);
    }

    public void setKeyboardTouchTypingEnable(boolean value) {
        editor.putBoolean("keyboard_touch_typing_enable", value);
    }

    public boolean isKeyboardHeightModeCalled() {
        return prefs.getBoolean("keyboard_height_mode_called", false);
    }

    public void setKeyboardHeightModeCalled(boolean value) {
        editor.putBoolean("keyboard_height_mode_called", value);
    }

    public boolean isKeyboardTalkbackSetting() {
        return prefs.getBoolean("keyboard_talkback_setting", false);
    }

    public void setKeyboardTalkbackSetting(boolean enabled) {
        editor.putBoolean("keyboard_talkback_setting", enabled);
    }

    /**
     * Acts only when smart emoji currently reads as enabled, whether stored by the user or
     * inherited from the default. It turns the default off, which applies, then removes the user
     * key and applies again. Afterwards isSmartEmojiUserEnable falls back to the now-false
     * default.
     */
    public void resetSmartEmojiUserEnable(){
        if(isSmartEmojiUserEnable()){
            setSmartEmojiDefaultEnable(false);
            editor.remove("smart_emoji_user_enable").apply();

        }
    }

    /**
     * Alias for isKeyboardTouchTypingEnable.
     */
    public boolean isKeyboardTouchTypingEnabled() {
        return isKeyboardTouchTypingEnable();
    }

    public boolean isAccessibilityEnabled() {
        return prefs.getBoolean("accessibility_enabled", false);
    }
}
