/*
 * Returns the protected preference store named "AIPrefs" for the given context, opened with mode
 * 0, the private mode.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

public class AiPrefsProvider {

    public static SharedPreferences getAiPrefs(Context context) {

        return BobbleApp.getInstance().getProtectedPreferences(context, "AIPrefs", 0);

    }
}
