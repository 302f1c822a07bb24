/*
 * Records, per user setting name, whether the user has changed that setting, as boolean flags in
 * the bobble_dirty_setting protected file behind a synchronized singleton. A flag is only ever set
 * to true; the only way to remove flags is clear(), which wipes the file.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

public class DirtyPrefs {
    private static DirtyPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Prepended to a setting name to form its key, so "theme" is stored under
     * kb_user_setting_dirty_theme.
     */
    private static final String DIRTY_USER_SETTING_PREFIX = "kb_user_setting_dirty_";

    @SuppressLint("CommitPrefEdits")
    private DirtyPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "bobble_dirty_setting", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized DirtyPrefs getInstance() {
        if (instance == null) {
            instance = new DirtyPrefs();
        }
        return instance;
    }


    public void apply() {
        if (editor != null) {
            Logger.logTagged("DirtyPrefs", "DirtyPrefs apply");
            editor.apply();
        }
    }

    /**
     * Unlike apply(), commit() writes synchronously and returns only after saving. On Android the
     * clear takes effect before any other edit staged on the same editor, so flags staged but not
     * yet applied survive it.
     */
    public void clear() {
        editor.clear();
        editor.commit();

    }

    public void setUserSettingDirty(String s) {
        // Only staged; apply() must run before isUserSettingDirty() sees it.
        editor.putBoolean(DIRTY_USER_SETTING_PREFIX + s, true);
    }

    public boolean isUserSettingDirty(String s) {
        // false for any name never marked, or marked but not yet applied.
        return prefs.getBoolean(DIRTY_USER_SETTING_PREFIX + s, false);
    }
}
