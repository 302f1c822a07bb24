package com.android.inputmethod.latin.utils;

import java.util.Arrays;
import java.util.Locale;

/**
 * Cycles the case of the selected text each time shift is pressed: as typed, all lower case,
 * first letter of each word upper case, all upper case, then as typed again (skipping any mode
 * that would leave the text unchanged).
 */
public class RecapitalizeStatus {
    public static final int NOT_A_RECAPITALIZE_MODE = -1;
    public static final int CAPS_MODE_ORIGINAL_MIXED_CASE = 0;
    public static final int CAPS_MODE_ALL_LOWER = 1;
    public static final int CAPS_MODE_FIRST_WORD_UPPER = 2;
    public static final int CAPS_MODE_ALL_UPPER = 3;
    private static final int[] ROTATION_STYLE = {
            CAPS_MODE_ORIGINAL_MIXED_CASE,
            CAPS_MODE_ALL_LOWER,
            CAPS_MODE_FIRST_WORD_UPPER,
            CAPS_MODE_ALL_UPPER
    };

    private int mCursorStartBefore;
    private String mStringBefore;
    private int mCursorStartAfter;
    private int mCursorEndAfter;
    private int mRotationStyleCurrentIndex;
    private boolean mSkipOriginalMixedCaseMode;
    private Locale mLocale;
    private int[] mSortedSeparators;
    private String mStringAfter;
    private boolean mIsStarted;
    private boolean mIsEnabled = true;

    public RecapitalizeStatus() {
        mIsStarted = false;
    }

    public void start(final int cursorStart, final int cursorEnd, final String string,
            final Locale locale, final int[] sortedSeparators) {
        if (!mIsEnabled) {
            return;
        }
        mCursorStartBefore = cursorStart;
        mStringBefore = string;
        mCursorStartAfter = cursorStart;
        mCursorEndAfter = cursorEnd;
        mStringAfter = string;
        final int initialMode = getStringMode(mStringBefore, sortedSeparators);
        mLocale = locale == null ? Locale.getDefault() : locale;
        mSortedSeparators = sortedSeparators;
        if (CAPS_MODE_ORIGINAL_MIXED_CASE == initialMode) {
            mRotationStyleCurrentIndex = 0;
            mSkipOriginalMixedCaseMode = false;
        } else {
            int currentMode;
            for (currentMode = 0; currentMode < ROTATION_STYLE.length; ++currentMode) {
                if (ROTATION_STYLE[currentMode] == initialMode) {
                    break;
                }
            }
            mRotationStyleCurrentIndex = currentMode;
            mSkipOriginalMixedCaseMode = true;
        }
        mIsStarted = true;
    }

    public void stop() {
        mIsStarted = false;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void enable() {
        mIsEnabled = true;
    }

    public void disable() {
        mIsEnabled = false;
    }

    public boolean mIsEnabled() {
        return mIsEnabled;
    }

    public boolean isSetAt(final int cursorStart, final int cursorEnd) {
        return cursorStart == mCursorStartAfter && cursorEnd == mCursorEndAfter;
    }

    /** Moves to the next mode that changes the text. */
    public void rotate() {
        final String oldResult = mStringAfter;
        int count = 0;
        do {
            mRotationStyleCurrentIndex = (mRotationStyleCurrentIndex + 1) % ROTATION_STYLE.length;
            if (CAPS_MODE_ORIGINAL_MIXED_CASE == ROTATION_STYLE[mRotationStyleCurrentIndex]
                    && mSkipOriginalMixedCaseMode) {
                mRotationStyleCurrentIndex = (mRotationStyleCurrentIndex + 1) % ROTATION_STYLE.length;
            }
            ++count;
            switch (ROTATION_STYLE[mRotationStyleCurrentIndex]) {
                case CAPS_MODE_ORIGINAL_MIXED_CASE:
                    mStringAfter = mStringBefore;
                    break;
                case CAPS_MODE_ALL_LOWER:
                    mStringAfter = mStringBefore.toLowerCase(mLocale);
                    break;
                case CAPS_MODE_FIRST_WORD_UPPER:
                    mStringAfter = capitalizeEachWord(mStringBefore.toLowerCase(mLocale));
                    break;
                case CAPS_MODE_ALL_UPPER:
                    mStringAfter = mStringBefore.toUpperCase(mLocale);
                    break;
                default:
                    mStringAfter = mStringBefore;
            }
        } while (mStringAfter.equals(oldResult) && count < ROTATION_STYLE.length + 1);
        mCursorEndAfter = mCursorStartAfter + mStringAfter.length();
    }

    /** Leaves the whitespace at both ends of the selection out of it. */
    public void trim() {
        final int len = mStringBefore.length();
        int nonWhitespaceStart = 0;
        for (; nonWhitespaceStart < len;
                nonWhitespaceStart = mStringBefore.offsetByCodePoints(nonWhitespaceStart, 1)) {
            final int codePoint = mStringBefore.codePointAt(nonWhitespaceStart);
            if (!Character.isWhitespace(codePoint)) break;
        }
        int nonWhitespaceEnd = len;
        for (; nonWhitespaceEnd > 0;
                nonWhitespaceEnd = mStringBefore.offsetByCodePoints(nonWhitespaceEnd, -1)) {
            final int codePoint = mStringBefore.codePointBefore(nonWhitespaceEnd);
            if (!Character.isWhitespace(codePoint)) break;
        }
        if ((0 != nonWhitespaceStart || len != nonWhitespaceEnd) && nonWhitespaceStart < nonWhitespaceEnd) {
            mCursorEndAfter = mCursorStartBefore + nonWhitespaceEnd;
            mCursorStartBefore = mCursorStartAfter = mCursorStartBefore + nonWhitespaceStart;
            mStringAfter = mStringBefore = mStringBefore.substring(nonWhitespaceStart, nonWhitespaceEnd);
        }
    }

    public String getRecapitalizedString() {
        return mStringAfter;
    }

    public int getNewCursorStart() {
        return mCursorStartAfter;
    }

    public int getNewCursorEnd() {
        return mCursorEndAfter;
    }

    public int getCurrentMode() {
        return ROTATION_STYLE[mRotationStyleCurrentIndex];
    }

    private boolean isSeparator(final int codePoint) {
        return Character.isWhitespace(codePoint)
                || mSortedSeparators != null && Arrays.binarySearch(mSortedSeparators, codePoint) >= 0;
    }

    private String capitalizeEachWord(final String text) {
        final StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (int i = 0; i < text.length(); ) {
            final int codePoint = text.codePointAt(i);
            final String character = new String(Character.toChars(codePoint));
            builder.append(capitalizeNext ? character.toUpperCase(mLocale) : character);
            capitalizeNext = isSeparator(codePoint);
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /** The mode the text is in already, or the mixed mode when it is in none. */
    private static int getStringMode(final String string, final int[] sortedSeparators) {
        final int totalLength = string.length();
        int letterCount = 0;
        int upperCaseCount = 0;
        int capitalizedWordCount = 0;
        int wordCount = 0;
        boolean wasSeparator = true;
        for (int i = 0; i < totalLength; i = string.offsetByCodePoints(i, 1)) {
            final int codePoint = string.codePointAt(i);
            final boolean separator = Character.isWhitespace(codePoint)
                    || sortedSeparators != null && Arrays.binarySearch(sortedSeparators, codePoint) >= 0;
            if (Character.isLetter(codePoint)) {
                ++letterCount;
                if (Character.isUpperCase(codePoint)) {
                    ++upperCaseCount;
                    if (wasSeparator) ++capitalizedWordCount;
                }
                if (wasSeparator) ++wordCount;
            }
            wasSeparator = separator;
        }
        if (letterCount == upperCaseCount) {
            return CAPS_MODE_ALL_UPPER;
        }
        if (upperCaseCount == 0) {
            return CAPS_MODE_ALL_LOWER;
        }
        if (upperCaseCount == capitalizedWordCount && capitalizedWordCount == wordCount) {
            return CAPS_MODE_FIRST_WORD_UPPER;
        }
        return CAPS_MODE_ORIGINAL_MIXED_CASE;
    }
}
