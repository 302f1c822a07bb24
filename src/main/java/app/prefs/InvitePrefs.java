/*
 * Keeps invite values in their own private preferences store behind a lazily created singleton;
 * the setter's value is written only when apply() runs.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

public class InvitePrefs {

    private static InvitePrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private InvitePrefs() {
        preferences = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_invite_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized InvitePrefs getInstance() {
        if (instance == null) {
            instance = new InvitePrefs();
        }
        return instance;
    }

    public void setDefaultAppInviteShareText(String defaultAppInviteShareText) {
        // Only stages the text in the shared static editor; readers of the store see it after
        // apply() is called.
        editor.putString("default_app_invite_share_text", defaultAppInviteShareText);
    }

    public void apply() {
        if (editor != null) {
            Logger.logTagged("InvitePref", "InvitePrefs apply");
            editor.apply();
        }
    }
}
