package com.android.inputmethod.compat;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.inputmethod.CursorAnchorInfo;

/**
 * The position of the cursor and of the composing text on screen, as the editor reports it.
 */
public final class CursorAnchorInfoCompatWrapper {
    private final CursorAnchorInfo mInstance;

    private CursorAnchorInfoCompatWrapper(final CursorAnchorInfo info) {
        mInstance = info;
    }

    /** Wraps the info, or gives null for none. */
    public static CursorAnchorInfoCompatWrapper fromObject(final CursorAnchorInfo cursorAnchorInfo) {
        if (cursorAnchorInfo == null) {
            return null;
        }
        return new CursorAnchorInfoCompatWrapper(cursorAnchorInfo);
    }

    public int getSelectionStart() {
        return mInstance.getSelectionStart();
    }

    public int getSelectionEnd() {
        return mInstance.getSelectionEnd();
    }

    public CharSequence getComposingText() {
        return mInstance.getComposingText();
    }

    public int getComposingTextStart() {
        return mInstance.getComposingTextStart();
    }

    public Matrix getMatrix() {
        return mInstance.getMatrix();
    }

    public RectF getCharacterBounds(final int index) {
        return mInstance.getCharacterBounds(index);
    }

    public float getInsertionMarkerBaseline() {
        return mInstance.getInsertionMarkerBaseline();
    }

    public float getInsertionMarkerBottom() {
        return mInstance.getInsertionMarkerBottom();
    }

    public float getInsertionMarkerHorizontal() {
        return mInstance.getInsertionMarkerHorizontal();
    }

    public float getInsertionMarkerTop() {
        return mInstance.getInsertionMarkerTop();
    }
}
