package com.android.inputmethod.indic.common;

import com.android.inputmethod.indic.InputPointers;

/**
 * A snapshot of the word being composed, for dictionary lookups: the touch points, whether it came
 * from a gesture, and the typed text.
 */
public final class ComposedData {
    public final InputPointers mInputPointers;
    public final boolean mIsBatchMode;
    public final String mTypedWord;

    public ComposedData(final InputPointers inputPointers, final boolean isBatchMode,
            final String typedWord) {
        mTypedWord = typedWord;
        mInputPointers = inputPointers;
        mIsBatchMode = isBatchMode;
    }

    /**
     * Copies the code points of the typed word, without its trailing single quotes, into the
     * destination, and returns how many were copied; -1 when they do not fit.
     */
    public int copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(final int[] destination) {
        int lastIndex = mTypedWord.length();
        while (lastIndex > 0 && mTypedWord.charAt(lastIndex - 1) == '\'') {
            lastIndex--;
        }
        final int[] codePoints = mTypedWord.substring(0, lastIndex).codePoints().toArray();
        if (codePoints.length > destination.length) {
            return -1;
        }
        System.arraycopy(codePoints, 0, destination, 0, codePoints.length);
        return codePoints.length;
    }
}
