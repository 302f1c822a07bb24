package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import com.android.inputmethod.indic.settings.SpacingAndPunctuations;

/**
 * Decides from the text before the cursor whether the next letter starts a word or a sentence,
 * and so which of the requested caps modes apply.
 */
public final class CapsModeUtils {
    private CapsModeUtils() {
    }

    private static boolean isStartPunctuation(final int codePoint) {
        return codePoint == '"' || codePoint == '\'' || codePoint == '(' || codePoint == '['
                || codePoint == '{' || codePoint == '<' || codePoint == 0xAB || codePoint == 0xBF
                || codePoint == 0xA1;
    }

    /**
     * The caps modes among reqModes (TextUtils.CAP_MODE_CHARACTERS, _WORDS, _SENTENCES) that
     * hold at the end of cs. hasSpaceBefore tells that a space will stand before the next letter.
     */
    public static int getCapsMode(final CharSequence cs, final int reqModes,
            final SpacingAndPunctuations spacingAndPunctuations, final boolean hasSpaceBefore) {
        final int characters = TextUtils.CAP_MODE_CHARACTERS & reqModes;
        final int charactersAndWords = (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS) & reqModes;
        final int all = (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS
                | TextUtils.CAP_MODE_SENTENCES) & reqModes;
        if ((reqModes & (TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES)) == 0) {
            return characters;
        }
        // Opening quotes and brackets just before the cursor belong to the next word.
        int i = cs.length();
        if (!hasSpaceBefore) {
            while (i > 0 && isStartPunctuation(cs.charAt(i - 1))) {
                i--;
            }
        }
        int j = i;
        while (j > 0 && Character.isWhitespace(cs.charAt(j - 1))) {
            j--;
        }
        if (j == 0) {
            return all;
        }
        if (j == i && !hasSpaceBefore) {
            // Inside a word.
            return characters;
        }
        if ((reqModes & TextUtils.CAP_MODE_SENTENCES) == 0 || !spacingAndPunctuations.mCurrentLanguageHasSpaces) {
            return charactersAndWords;
        }
        // Skip closing quotes and brackets, then look for the end of a sentence.
        char c = cs.charAt(--j);
        while (j > 0 && (c == '"' || c == '\'' || c == ')' || c == ']' || c == '}' || c == 0xBB)) {
            c = cs.charAt(--j);
        }
        if (c == '?' || c == '!') {
            return all;
        }
        if (!spacingAndPunctuations.isSentenceSeparator(c)) {
            return charactersAndWords;
        }
        // A period after a single letter that follows another period ends an abbreviation such
        // as "e.g.", not a sentence.
        if (j >= 2 && Character.isLetter(cs.charAt(j - 1)) && cs.charAt(j - 2) == '.') {
            return charactersAndWords;
        }
        return all;
    }
}
