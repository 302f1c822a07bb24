/*
 * Answers whether the quick-search prompt may show: true only when the ads pref flag is on and the
 * current keyboard reports an ad available; a disabled flag, no ad, or any exception gives false.
 */
package com.lorlemex.keyboard.smartsuggestions.utility;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import app.prefs.AdsPrefs;

public final class AdUtils {
    public static final String TAG = "AdUtils";

    private AdUtils() {
    }

    public static boolean canShowQuickSearchPrompt(String adPackageName) {
        try {
            if (!AdsPrefs.getInstance().isVelviTecEnabled()) {
                return false;
            }

            if (KeyboardSwitcher.getInstance().getBobbleKeyboard().isAdAvailable()) {
                return true;
            }
            return false;

        } catch (Exception ex) {
            return false;
        }
    }


}
