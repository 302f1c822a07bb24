package com.android.inputmethod.keyboard;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

/**
 * Which keyboard this is: the layout element (alphabet, shifted, symbols, ...), the locale, the
 * mode that the editor's input type asks for and the size it was built for.
 */
public final class KeyboardId {
    public static final int MODE_TEXT = 0;
    public static final int MODE_URL = 1;
    public static final int MODE_EMAIL = 2;
    public static final int MODE_PHONE = 4;
    public static final int MODE_NUMBER = 5;

    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;
    public static final int ELEMENT_DIGITAL = 17;

    public final Locale mLocale;
    public final int mMode;
    public final int mElementId;
    public final int mWidth;
    public final int mHeight;
    public final EditorInfo mEditorInfo;

    public KeyboardId(final int elementId, final Locale locale, final int mode, final int width,
                      final int height, final EditorInfo editorInfo) {
        mElementId = elementId;
        mLocale = locale;
        mMode = mode;
        mWidth = width;
        mHeight = height;
        mEditorInfo = editorInfo;
    }

    public boolean isAlphabetKeyboard() {
        return mElementId < ELEMENT_SYMBOLS;
    }

    public boolean isAlphabetShifted() {
        return mElementId > ELEMENT_ALPHABET && mElementId < ELEMENT_SYMBOLS;
    }

    public static int modeOf(final EditorInfo editorInfo) {
        if (editorInfo == null) return MODE_TEXT;
        final int inputType = editorInfo.inputType;
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                return MODE_NUMBER;
            case InputType.TYPE_CLASS_PHONE:
                return MODE_PHONE;
            case InputType.TYPE_CLASS_TEXT:
                final int variation = inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_URI) return MODE_URL;
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    return MODE_EMAIL;
                }
                return MODE_TEXT;
            default:
                return MODE_TEXT;
        }
    }

    /** Two editors get the same keyboard when input type, IME options and private options agree. */
    public static boolean equivalentEditorInfoForKeyboard(final EditorInfo a, final EditorInfo b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.inputType == b.inputType
                && a.imeOptions == b.imeOptions
                && TextUtils.equals(a.privateImeOptions, b.privateImeOptions);
    }

    @Override
    public String toString() {
        return "KeyboardId{element=" + mElementId + " locale=" + mLocale + " mode=" + mMode
                + " " + mWidth + "x" + mHeight + "}";
    }
}
