/*
 * Stores on/off switches for three sign-in providers in a private preference store behind one
 * lazily created instance. Each switch reads true until it is set, and a setter takes effect only
 * after apply().
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

public class LoginPrefs {

    private static LoginPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * The file name and keys are plain static strings; changing one points reads at a different
     * entry, and values stored under the old name are no longer found.
     */
    private static String prefsName = "loginPref";

    private static String googleLoginKey = "google_login_enabled";
    private static String facebookLoginKey = "facebook_login_enabled";
    private static String miLoginKey = "mi_login_enabled";


    /**
     * Private singleton constructor.
     */
    @SuppressLint("CommitPrefEdits")
    private LoginPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized LoginPrefs getInstance() {

        if (instance == null) {

            instance = new LoginPrefs();
        }

        return instance;
    }

    /**
     * Apply editor changes.
     */
    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }


    public boolean isFacebookLoginEnabled() {
        // All three switches default to true, so a provider stays enabled until false is stored
        // and applied.
        return prefs.getBoolean(facebookLoginKey, true);
    }

    public boolean isGoogleLoginEnabled() {
        return prefs.getBoolean(googleLoginKey, true);
    }

    public boolean isMiLoginEnabled() {
        return prefs.getBoolean(miLoginKey, true);
    }


    public void setFacebookLoginEnabled(boolean isFacebookLoginEnabled) {
        editor.putBoolean(facebookLoginKey, isFacebookLoginEnabled);
    }

    public void setGoogleLoginEnabled(boolean isGoogleLoginEnabled) {
        editor.putBoolean(googleLoginKey, isGoogleLoginEnabled);
    }

    public void setMiLoginEnabled(Boolean isMiLoginEnabled) {
        // Takes a Boolean and unboxes it, so null throws NullPointerException.
        editor.putBoolean(miLoginKey, isMiLoginEnabled);
    }
}
