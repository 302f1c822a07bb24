/*
 * Maps a vibration mode string to a key-press duration, and stores a mode with its duration
 * through KeyboardSettings2, committing after each store.
 */
package app.util3;

import android.content.res.Resources;
import android.text.TextUtils;

import com.android.inputmethod.indic.settings.Settings;
import com.lorlemex.keyboard.BobbleApp;

public class VibrationUtils {
    public static int getVibrationDuration(String vibrationMode) {
        int duration = 0;
        // A null or empty mode gives 0, as does any mode other than default or custom, such as
        // off.
        if (TextUtils.isEmpty(vibrationMode)) return duration;
        switch (vibrationMode) {
            case "default":
                Resources res = BobbleApp.getInstance().getApplicationContext().getResources();
                // The default mode reads its duration from resources through Settings, not from
                // stored settings.
                duration = Settings.readDefaultKeyPressVibrationDuration(res);
                break;
            case "custom":
                duration = KeyboardSettings2.getIntSetting("customVibrationDuration");
                break;
        }
        return duration;
    }

    public static void setVibrationMode(String vibrationMode, int vibrationDuration, boolean skipIfExists) {
        // A null or empty mode stores off with duration 0 and commits right away.
        if (StringUtils2.isEmpty(vibrationMode)) {
            KeyboardSettings2.setStringSetting("vibrationMode", "off", skipIfExists);
            KeyboardSettings2.setIntSetting("customVibrationDuration", 0, skipIfExists);
            KeyboardSettings2.commitSettings();
            return;
        }
        switch (vibrationMode) {
            case "off":
                KeyboardSettings2.setStringSetting("vibrationMode", "off", skipIfExists);
                // The off mode stores the caller's duration rather than 0.
                KeyboardSettings2.setIntSetting("customVibrationDuration", vibrationDuration, skipIfExists);
                break;
            case "custom":
                KeyboardSettings2.setStringSetting("vibrationMode", "custom", skipIfExists);
                KeyboardSettings2.setIntSetting("customVibrationDuration", vibrationDuration, skipIfExists);
                break;
            default:
                // Any other string, e.g. setVibrationMode("strong", 40, false), stores default
                // with -1 and discards the given duration.
                KeyboardSettings2.setStringSetting("vibrationMode", "default", skipIfExists);
                KeyboardSettings2.setIntSetting("customVibrationDuration", -1, skipIfExists);
        }
        KeyboardSettings2.commitSettings();
    }
}
