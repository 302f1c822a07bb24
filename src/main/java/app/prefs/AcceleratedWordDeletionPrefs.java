package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

/**
 * The server's accelerated word deletion settings, kept until the live keyboard has taken them:
 * whether it is on, after how many repeated deletes whole words go, and whether the keyboard
 * still has to be told. Each setter writes at once.
 */
public final class AcceleratedWordDeletionPrefs {

    private AcceleratedWordDeletionPrefs() {
    }

    private static SharedPreferences prefs() {
        return BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(),
                "accelerated_word_deletion_prefs", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    public static boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    public static int getInitiateWordDeletionAfter() {
        return prefs().getInt("initiate_word_deletion_after", 20);
    }

    public static boolean isSyncPending() {
        return prefs().getBoolean("sync_pending", false);
    }

    public static void setEnabled(boolean enabled) {
        edit().putBoolean("enabled", enabled).apply();
    }

    public static void setInitiateWordDeletionAfter(int deletes) {
        edit().putInt("initiate_word_deletion_after", deletes).apply();
    }

    public static void setSyncPending(boolean pending) {
        edit().putBoolean("sync_pending", pending).apply();
    }
}
