package app.prefs;

import android.content.Context;

import com.lorlemex.keyboard.BobbleApp;

/**
 * Whether the keyboard service has already run with the user's storage unlocked. The setter
 * writes at once.
 */
public final class UnlockPrefs {

    private UnlockPrefs() {
    }

    public static void setUnlockHandled(boolean handled) {
        BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(),
                "unlock_prefs", Context.MODE_PRIVATE).edit().putBoolean("unlock_handled", handled).apply();
    }
}
