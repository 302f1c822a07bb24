package com.android.inputmethod.compat;

import android.view.inputmethod.InputConnection;

/**
 * Asks the editor to report the cursor's position on screen.
 */
public final class InputConnectionCompatUtils {
    private InputConnectionCompatUtils() {
    }

    /**
     * Turns the monitoring of cursor updates on or off, asking for an immediate report when
     * wanted. Returns whether the editor accepted.
     */
    public static boolean requestCursorUpdates(final InputConnection inputConnection,
            final boolean enableMonitor, final boolean requestImmediateCallback) {
        final int cursorUpdateMode = (enableMonitor ? InputConnection.CURSOR_UPDATE_MONITOR : 0)
                | (requestImmediateCallback ? InputConnection.CURSOR_UPDATE_IMMEDIATE : 0);
        return inputConnection.requestCursorUpdates(cursorUpdateMode);
    }
}
