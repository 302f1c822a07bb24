/*
 * Tracks swipe and proximity-info upload state in the ai_swipe_call_prefs protected file behind a
 * synchronized singleton. A proximity-sync flag is kept per layout, keyed on six parameters joined
 * together. Alongside it sit session and upload-file counters. As with the other preference
 * classes, setters only stage values on one shared editor, and apply() must run before getters see
 * them.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

public class SwipePrefs {

    private static SwipePrefs instance;
    /**
     * Static and assigned by the constructor; every getter reads this file.
     */
    private static SharedPreferences prefs;
    /**
     * The one editor all setters stage onto until apply() saves.
     */
    private static SharedPreferences.Editor editor;

    private static final String KEY_PROXIMITY_SYNCED = "proximity_synced";
    private static final String KEY_SWIPE_ENCRYPTED_SESSION_COUNT = "swipe_encrypted_session_count";
    private static final String KEY_SWIPE_UPLOAD_FILE_COUNT = "swipe_upload_file_count";
    private static final String KEY_PROXIMITY_INFO_ENCRYPTED_SESSION_COUNT = "proximity_info_encrypted_session_count";
    private static final String KEY_PROXIMITY_INFO_UPLOAD_FILE_COUNT = "proximity_info_upload_file_count";

    @SuppressLint("CommitPrefEdits")
    private SwipePrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_swipe_call_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that only one instance is ever built.
     */
    public static synchronized SwipePrefs getInstance() {
        if (instance == null) {
            instance = new SwipePrefs();
        }
        return instance;
    }

    public void apply() {
        if (editor != null) {
            Logger.logTagged("SwipePrefs", "SwipePrefs apply");
            editor.apply();
        }
    }

    /**
     * The key joins all six arguments with underscores, e.g. 3, 1, 2, "en", true, 100 gives
     * proximity_synced_3_1_2_en_true_100. Any change to an argument, such as a newer mLastUpdated,
     * yields a new key that reads false.
     */
    public boolean isProximityInfoSynced(int mPackageId, int languageId, int languageScriptId, String mLanguage, boolean mUseCompactLayout, long mLastUpdated) {
        Logger.logTagged("SwipePrefs", "KeyboardPref isProximityInfoSynced");
        return prefs.getBoolean(KEY_PROXIMITY_SYNCED + "_" + mPackageId + "_" + languageId + "_" + languageScriptId + "_" + mLanguage + "_" + mUseCompactLayout + "_" + mLastUpdated, false);
    }

    /**
     * Must receive exactly the same six values as isProximityInfoSynced() for the flag to be
     * found; only staged until apply().
     */
    public void setProximityInfoSynced(int mPackageId, int languageId, int languageScriptId, String mLanguage, boolean mUseCompactLayout, long mLastUpdated, boolean isSynced) {
        Logger.logTagged("SwipePrefs", "KeyboardPref putProximityInfoSynced");
        editor.putBoolean(KEY_PROXIMITY_SYNCED + "_" + mPackageId + "_" + languageId + "_" + languageScriptId + "_" + mLanguage + "_" + mUseCompactLayout + "_" + mLastUpdated, isSynced);
    }

    public void setSwipeEncryptedSessionCount(int swipeSessionThreshold) {
        // The int is stored with putLong, so this key must be read back with getLong; reading it
        // with getInt would throw.
        editor.putLong(KEY_SWIPE_ENCRYPTED_SESSION_COUNT, swipeSessionThreshold);
    }

    public void setSwipeUploadFileCount(int swipeUploadFileCount) {
        editor.putLong(KEY_SWIPE_UPLOAD_FILE_COUNT, swipeUploadFileCount);
    }

    public void setProximityInfoEncryptedSessionCount(int proximityInfoSessionThreshold) {
        // Stored as an int, unlike the swipe counters, so getProximityInfoEncryptedSessionCount()
        // reads it with getInt.
        editor.putInt(KEY_PROXIMITY_INFO_ENCRYPTED_SESSION_COUNT, proximityInfoSessionThreshold);
    }

    public void setProximityInfoUploadFileCount(int proximityInfoUploadFileCount) {
        editor.putInt(KEY_PROXIMITY_INFO_UPLOAD_FILE_COUNT, proximityInfoUploadFileCount);
    }

    public int getProximityInfoUploadFileCount() {
        // 1 until a count is stored.
        return prefs.getInt(KEY_PROXIMITY_INFO_UPLOAD_FILE_COUNT, 1);
    }

    public int getProximityInfoEncryptedSessionCount() {
        return prefs.getInt(KEY_PROXIMITY_INFO_ENCRYPTED_SESSION_COUNT, 1);
    }
}
