/*
 * Lazily creates one holder over a protected preference file, exposing a privacy-acceptance flag
 * and two counters. Setters only stage values on a single shared editor, so applyChanges must run
 * before those values persist or become visible through the getters.
 */
package app.prefs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;

public class AcdPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static AcdPrefs instance;

    @SuppressLint("CommitPrefEdits")
    private AcdPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_acd_prefs", MODE_PRIVATE);
        // One editor is kept for the holder's lifetime, so edits made by separate setter calls
        // build up and are written together by applyChanges.
        editor = prefs.edit();
    }

    public static synchronized AcdPrefs getInstance() {
        if (instance == null) {
            instance = new AcdPrefs();
        }
        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.logTagged("ACDPrefs", "ACDPrefs apply");
            editor.apply();
        }
    }

    /**
     * configurations start here for ACD prefs
     */
    public boolean isPrivacyPolicyAccepted() {
        return prefs.getBoolean("is_acd_privacy_policy_accepted", false);
    }

    public void setPrivacyPolicyAccepted(boolean isAccepted) {
        editor.putBoolean("is_acd_privacy_policy_accepted", isAccepted);
    }

    public int getUploadFileCount() {
        // A missing key yields 10, so a fresh store reports 10 until a value is set and applied.
        return prefs.getInt("acd_upload_file_count", 10);
    }

    public void setUploadFileCount(int value) {
        editor.putInt("acd_upload_file_count", value);
    }

    public int getEncryptedSessionCount() {
        return prefs.getInt("acd_encrypted_session_count", 10);
    }

    public void setEncryptedSessionCount(int value) {
        editor.putInt("acd_encrypted_session_count", value);
    }
}
