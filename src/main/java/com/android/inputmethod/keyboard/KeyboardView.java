package com.android.inputmethod.keyboard;

/**
 * Drawing constants shared by the keyboard views.
 */
public final class KeyboardView {
    /** Inset, in pixels, of the space bar's pressed image at its top and at its bottom. */
    public static final int SPACE_BAR_HEIGHT_MARGIN = 8;

    private KeyboardView() {
    }
}
