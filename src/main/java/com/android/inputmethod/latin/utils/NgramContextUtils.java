package com.android.inputmethod.latin.utils;

import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.NgramContext.WordInfo;
import com.android.inputmethod.indic.settings.SpacingAndPunctuations;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Builds the n-gram context from the text before the cursor.
 */
public final class NgramContextUtils {
    private static final Pattern NEWLINE_REGEX = Pattern.compile("[\\r\\n]+");
    private static final Pattern SPACE_REGEX = Pattern.compile("\\s+");
    private static final int MAX_PREV_WORD_COUNT_FOR_N_GRAM = 3;

    private NgramContextUtils() {
    }

    /**
     * The context made of the words from the n-th last word of prev backwards (n = 1: the last
     * word is the nearest previous word; n = 2 skips the word being composed). The context
     * stops at the start of the line or after a sentence end, which then stands as the
     * beginning of a sentence, and is cut where a separator or connector makes it unclear.
     */
    public static NgramContext getNgramContextFromNthPreviousWord(final CharSequence prev,
            final SpacingAndPunctuations spacingAndPunctuations, final int n) {
        if (prev == null) return NgramContext.EMPTY_PREV_WORDS_INFO;
        final String[] lines = NEWLINE_REGEX.split(prev);
        if (lines.length == 0) {
            return new NgramContext(WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO);
        }
        final String[] w = SPACE_REGEX.split(lines[lines.length - 1]);
        final WordInfo[] prevWordsInfo = new WordInfo[MAX_PREV_WORD_COUNT_FOR_N_GRAM];
        Arrays.fill(prevWordsInfo, WordInfo.EMPTY_WORD_INFO);
        for (int i = 0; i < prevWordsInfo.length; i++) {
            final int focusedWordIndex = w.length - n - i;
            if ((focusedWordIndex + 1) >= 0 && (focusedWordIndex + 1) < w.length) {
                final String wordFollowing = w[focusedWordIndex + 1];
                if (!wordFollowing.isEmpty()
                        && spacingAndPunctuations.isWordConnector(wordFollowing.charAt(0))) {
                    break;
                }
            }
            if (focusedWordIndex < 0) {
                prevWordsInfo[i] = WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO;
                break;
            }
            final String focusedWord = w[focusedWordIndex];
            final int length = focusedWord.length();
            if (length <= 0) {
                prevWordsInfo[i] = WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO;
                break;
            }
            final char lastChar = focusedWord.charAt(length - 1);
            if (lastChar == '?' || lastChar == '!' || spacingAndPunctuations.isSentenceSeparator(lastChar)) {
                prevWordsInfo[i] = WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO;
                break;
            }
            if (spacingAndPunctuations.isWordSeparator(lastChar)
                    || spacingAndPunctuations.isWordConnector(lastChar)) {
                break;
            }
            prevWordsInfo[i] = new WordInfo(focusedWord);
        }
        return new NgramContext(prevWordsInfo);
    }
}
