/*
 * Reads and writes keyboard settings through the SettingPrefs singleton and keeps per-key dirty
 * markers in DirtyPrefs. Reads fall back to values held in FeatureFlags or literals, and a missing
 * key with no default is an error. Boolean writes are also copied onto the current theme's
 * keyboard settings for four toggles. Stored edits are applied only when callers invoke
 * commitSettings (SettingPrefs) and saveSettings (DirtyPrefs), which are separate calls.
 */
package app.util3;

import android.content.res.Resources;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.security.InvalidParameterException;

import app.prefs.DirtyPrefs;
import app.prefs.FeatureFlags;
import app.prefs.SettingPrefs;

/**
 * Each getter resolves a key from the user value first, then the server value, then a built-in
 * default. A key with no default throws InvalidParameterException when nothing is stored for it.
 * The setters write the server value when isServerSetting is true (the served config), and the
 * user value otherwise, so a user's choice outlasts later configs.
 */
public class KeyboardSettings2 {

    /**
     * Clears only the DirtyPrefs markers; values stored in SettingPrefs are untouched.
     */
    public static void clearSettingsCache() {
        DirtyPrefs.getInstance().clear();
    }

    /**
     * Does not remove the stored value: it marks the key dirty in DirtyPrefs, which checkSetting
     * later reports.
     */
    public static void clearSetting(String key) {
        DirtyPrefs.getInstance().setUserSettingDirty(key);
    }

    /**
     * Only vibrationMode is gated, on whether the device has a vibrator; every other key counts as
     * supported. Only setStringSetting calls this, so the int and boolean setters never check it.
     */
    private static boolean isSettingSupported(String key) {
        if ("vibrationMode".equals(key)) {
            return AudioAndHapticFeedbackManager.getInstance().hasVibrator();
        }
        return true;
    }

    public static String getStringSetting(String key) {
        SettingPrefs settingPrefs = SettingPrefs.getInstance();
        String value = settingPrefs.getUserStringPreference(key);
        if (value != null) {
            return value;
        }
        value = settingPrefs.getServerStringPreference(key);
        if (value != null) {
            return value;
        }
        // The switch matches exact keys, so with nothing stored "vibrationMode" yields "off" while
        // "VibrationMode" or any unknown key throws.
        switch (key) {
            case "emojiNumberMode":
                return FeatureFlags.defaultEmojiNumberMode;
            case "vibrationMode":
                return "off";
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    public static void setStringSetting(String key, String value, boolean isServerSetting) {
        SettingPrefs settingPrefs = SettingPrefs.getInstance();
        // On a device without a vibrator a vibrationMode write is dropped silently, for both the
        // server and the user value, so reads keep returning the older stored value or "off".
        if (!isSettingSupported(key)) {
            return;
        }
        if (isServerSetting) {
            settingPrefs.setServerPreference(key, value);
        } else {
            settingPrefs.setUserPreference(key, value);
        }
    }

    public static int getIntSetting(String key) {
        SettingPrefs settingPrefs = SettingPrefs.getInstance();
        Integer value = settingPrefs.getUserIntPreference(key);
        if (value != null) {
            return value;
        }
        value = settingPrefs.getServerIntPreference(key);
        if (value != null) {
            return value;
        }
        // Only these two keys have int defaults; asking for any other key with nothing stored
        // throws.
        switch (key) {
            case "customVibrationDuration":
                return FeatureFlags.defaultCustomVibrationDuration;
            case "longPressDuration":
                return FeatureFlags.defaultLongPressDuration;
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    public static void setIntSetting(String key, int value, boolean isServerSetting) {
        SettingPrefs settingPrefs = SettingPrefs.getInstance();
        if (isServerSetting) {
            settingPrefs.setServerPreference(key, value);
        } else {
            settingPrefs.setUserPreference(key, value);
        }
    }

    public static boolean getBooleanSetting(String key) {
        SettingPrefs settingPrefs = SettingPrefs.getInstance();
        Boolean value = settingPrefs.getUserBooleanPreference(key);
        if (value != null) {
            return value;
        }
        value = settingPrefs.getServerBooleanPreference(key);
        if (value != null) {
            return value;
        }
        // Eleven keys have boolean defaults, all read from FeatureFlags at call time.
        switch (key) {
            case "auto_open_sd":
                return FeatureFlags.defaultAutoOpenSd;
            case "contextualPrompt":
                return FeatureFlags.defaultContextualPrompt;
            case "topKeyEnabled":
                return FeatureFlags.defaultTopKeyEnabled;
            case "keyBorderEnabled":
                return FeatureFlags.defaultKeyBorderEnabled;
            case "keyPopupEnabled":
                return FeatureFlags.defaultKeyPopupEnabled;
            case "keySound":
                return FeatureFlags.defaultKeySound;
            case "iplscorebar":
                return FeatureFlags.defaultIplScoreBar;
            case "bigMojiSoundsEnabled":
                return FeatureFlags.defaultBigMojiSoundsEnabled;
            case "recommendedApps":
                return FeatureFlags.defaultRecommendedApps;
            case "smartSuggestions":
                return FeatureFlags.defaultSmartSuggestions;
            case "smartcompose":
                return FeatureFlags.defaultSmartCompose;
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    public static void setBooleanSetting(String key, boolean value, boolean isServerSetting) {
        SettingPrefs settingPrefs = SettingPrefs.getInstance();
        if (isServerSetting) {
            settingPrefs.setServerPreference(key, value);
        } else {
            settingPrefs.setUserPreference(key, value);
        }
        // The theme returned here is dereferenced without a null check, so a boolean write needs a
        // loaded theme. Unlike the getters' exact switch, these key matches ignore case, and only
        // the four toggles below are copied onto the theme; smartcompose, for example, is stored
        // but not mirrored.
        Theme theme = ThemeIconManager.getInstance().getTheme();

        if (theme.getKeyboardSettings() != null && key.equalsIgnoreCase("topKeyEnabled")) {
            // The theme holds the flag as text, so true becomes "true".
            theme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(value));
        } else if (theme.getKeyboardSettings() != null && key.equalsIgnoreCase("keyBorderEnabled")) {
            theme.getKeyboardSettings().setEnableKeyboardKeyBorder(String.valueOf(value));
        } else if (theme.getKeyboardSettings() != null && key.equalsIgnoreCase("keyPopupEnabled")) {
            theme.getKeyboardSettings().setEnableKeyboardKeyPopup(String.valueOf(value));
        } else if (theme.getKeyboardSettings() != null && key.equalsIgnoreCase("keySound")) {
            theme.getKeyboardSettings().setEnableKeyboardKeypressSound(String.valueOf(value));
        }
        ThemeModel.fromTheme(theme);
    }

    /**
     * The match is case-sensitive: "hi", "HI" and "or" read the Hindi separator resource, while
     * "Hi" or "OR" read the default one. A null langId makes the switch throw
     * NullPointerException.
     */
    public static int getSentenceSeparator(String langId, Resources res) {
        switch (langId) {
            case "hi":
            case "HI":
            case "or":
                return res.getInteger(R.integer.hindi_sentence_separator);
            default:
                return res.getInteger(R.integer.sentence_separator);
        }
    }

    /**
     * Applies the pending DirtyPrefs markers set by clearSetting.
     */
    public static void saveSettings() {
        DirtyPrefs.getInstance().apply();
    }

    /**
     * Applies values written by the set methods through SettingPrefs.
     */
    public static void commitSettings() {
        SettingPrefs.getInstance().applyChanges();
    }

    /**
     * Reports the dirty marker set by clearSetting, not whether any value is stored.
     */
    public static boolean checkSetting(String key) {

        return DirtyPrefs.getInstance().isUserSettingDirty(key);
    }
}
