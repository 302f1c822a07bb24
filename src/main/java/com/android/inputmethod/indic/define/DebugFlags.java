package com.android.inputmethod.indic.define;

import android.content.SharedPreferences;

/**
 * Debug switches of the input engine. A release build has none on, so init, which a debug build
 * reads its switches from the preferences in, has nothing to read.
 */
public final class DebugFlags {
    public static final boolean DEBUG_ENABLED = false;

    private DebugFlags() {
    }

    public static void init(final SharedPreferences prefs) {
    }
}
