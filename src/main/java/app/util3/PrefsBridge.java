/*
 * Static pass-throughs to the DirtyPrefs singleton, one call each; hasSetting reports a key's
 * dirty flag and putSetting only marks it dirty.
 */
package app.util3;

import app.prefs.DirtyPrefs;

public class PrefsBridge {
    public static void reloadSettings() {
        DirtyPrefs.getInstance().apply();
    }

    public static void flushSettings() {
        DirtyPrefs.getInstance().clear();
    }

    public static boolean hasSetting(String key) {
        return DirtyPrefs.getInstance().isUserSettingDirty(key);
    }

    public static void putSetting(String key) {
        DirtyPrefs.getInstance().setUserSettingDirty(key);
    }

}
