package com.android.inputmethod.latin.utils;

import android.content.res.Resources;

/**
 * Sizes of the keyboard taken from the device's resources.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The keyboard spans the whole width of the screen. */
    public static int getDefaultKeyboardWidth(final Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }
}
