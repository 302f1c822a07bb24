/*
 * Reads input method state from InputMethodManager and secure settings to tell whether the app's
 * own keyboard service is enabled or is the default, and starts KeyboardEducationActivity.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lorlemex.keyboard.activities.KeyboardEducationActivity;

import java.util.List;

/**
 * Used to query input method settings: the keyboards that are enabled and the default keyboard.
 */

public final class InputMethodUtils {

    // Input methods enabled by the user, or null when the service is unavailable.
    private static List<InputMethodInfo> getEnabledInputMethods(Context ctx) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager != null ? inputMethodManager.getEnabledInputMethodList() : null;
    }

    /**
     * Matches the service class name case-insensitively against the enabled list; a missing
     * manager counts as not enabled.
     */
    public static boolean isMintKeyboardEnabled(Context ctx) {
        List<InputMethodInfo> inputMethodInfos = InputMethodUtils.getEnabledInputMethods(ctx);
        if (inputMethodInfos != null) {
            for (InputMethodInfo info : inputMethodInfos) {
                String serviceName = info.getServiceName();
                if (serviceName.equalsIgnoreCase("com.lorlemex.keyboard.services.MintKeyboard")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMintKeyboardDefault(Context context) {
        String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The setting holds a flattened component in "package/.Class" form, and an unset value
        // returns false.
        return defaultInputMethod != null && defaultInputMethod.equalsIgnoreCase("com.lorlemex.keyboard/.services.MintKeyboard");
    }

    public static String getDefaultInputMethod(Context context) {
        // A null context gives ""; otherwise it returns the raw setting, which can itself be null.
        return context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD) : "";
    }

    public static void openKeyboardEducation(Context context) {
        Intent intent = new Intent(context, KeyboardEducationActivity.class);
        context.startActivity(intent);
    }

}
