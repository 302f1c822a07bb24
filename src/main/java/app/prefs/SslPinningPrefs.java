/*
 * Persists whether SSL pinning is on, along with a stored version string that triggers a one-time
 * reset of that flag. isSslPinningEnabled compares the stored version with a fixed one. When they
 * differ, it records the fixed version and forces the flag to true before answering; otherwise it
 * returns the stored flag. It uses the same singleton with static SharedPreferences and a shared
 * Editor.
 */
package app.prefs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import app.util3.Logger;
import com.lorlemex.keyboard.BobbleApp;

@SuppressLint("CommitPrefEdits")
public class SslPinningPrefs {

    private static SslPinningPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static String keyName = "ssl_key";
    private static String versionName = "ssl_app_version";

    private SslPinningPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "SSLPinningPrefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized SslPinningPrefs getInstance() {
        if (instance == null) {
            instance = new SslPinningPrefs();
        }
        return instance;
    }

    public void applyChanges() {
        if (null != editor) {
            Logger.logTagged("SSLPinningPrefs", "ACDPrefs apply");
            editor.apply();
        }
    }

    /**
     * When the stored version differs, it stages the fixed version and a true flag, applies both
     * and returns true. Later calls find a match and return the stored flag, which defaults to
     * true.
     */
    public boolean isSslPinningEnabled() {
        if(!getSslAppVersion().equals("1.44.00.000")) {
            setSslAppVersion("1.44.00.000");
            editor.putBoolean(keyName, true);
            applyChanges();
            return true;
        }
        return prefs.getBoolean(keyName, true);
    }

    /**
     * This method is static but writes to the static editor, so getInstance must have run first.
     * It only stages the value.
     */
    public static void setSslAppVersion(String version) {
        editor.putString(versionName, version);
    }

    public String getSslAppVersion() {
        // The default returned when nothing is stored differs from the string the check compares
        // against, so the first check on a fresh file always takes the reset branch.
        return prefs.getString(versionName, "1.08.03.000");
    }

    /**
     * Only stages the flag. If a later check finds a version mismatch, it overwrites this flag
     * with true.
     */
    public void setSslKeyEnabled(boolean enabled) {
        editor.putBoolean(keyName, enabled);
    }

}
