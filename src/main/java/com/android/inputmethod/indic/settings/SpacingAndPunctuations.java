package com.android.inputmethod.indic.settings;

import java.util.Arrays;
import java.util.Locale;

/**
 * The spacing rules of the current language: which characters separate or join words, which are
 * usually followed or preceded by a space, which cluster together, and whether the language
 * writes spaces between words at all.
 */
public final class SpacingAndPunctuations {
    private static final String SYMBOLS_PRECEDED_BY_SPACE = "([{&";
    private static final String SYMBOLS_FOLLOWED_BY_SPACE = ".,;:!?)]}&";
    private static final String SYMBOLS_CLUSTERING_TOGETHER = ".,;:!?";
    private static final String SYMBOLS_WORD_CONNECTORS = "'-";
    private static final String SYMBOLS_WORD_SEPARATORS = " \n.,;:!?()[]{}&\"<>@#$%*+=/\\|~^`\t\u00A0";
    private static final String URL_SPECIAL_CHARACTERS = "/:.?=&-_~#%@+";
    private static final int CODE_PERIOD = '.';
    private static final int CODE_SPACE = ' ';

    /** Languages written without spaces between words. */
    private static final String[] LANGUAGES_WITHOUT_SPACES = {"th", "lo", "km", "my", "ja", "zh"};

    private final int[] mSortedSymbolsPrecededBySpace;
    private final int[] mSortedSymbolsFollowedBySpace;
    private final int[] mSortedSymbolsClusteringTogether;
    private final int[] mSortedWordConnectors;
    public final int[] mSortedWordSeparators;
    public final int mSentenceSeparator;
    public final String mSentenceSeparatorAndSpace;
    public boolean mCurrentLanguageHasSpaces;

    public SpacingAndPunctuations(final Locale locale) {
        mSortedSymbolsPrecededBySpace = toSortedCodePoints(SYMBOLS_PRECEDED_BY_SPACE);
        mSortedSymbolsFollowedBySpace = toSortedCodePoints(SYMBOLS_FOLLOWED_BY_SPACE);
        mSortedSymbolsClusteringTogether = toSortedCodePoints(SYMBOLS_CLUSTERING_TOGETHER);
        mSortedWordConnectors = toSortedCodePoints(SYMBOLS_WORD_CONNECTORS);
        mSortedWordSeparators = toSortedCodePoints(SYMBOLS_WORD_SEPARATORS);
        mSentenceSeparator = CODE_PERIOD;
        mSentenceSeparatorAndSpace = new String(new int[]{CODE_PERIOD, CODE_SPACE}, 0, 2);
        final String language = locale == null ? "" : locale.getLanguage();
        mCurrentLanguageHasSpaces = !Arrays.asList(LANGUAGES_WITHOUT_SPACES).contains(language);
    }

    private static int[] toSortedCodePoints(final String symbols) {
        final int[] codePoints = symbols.codePoints().toArray();
        Arrays.sort(codePoints);
        return codePoints;
    }

    public boolean isWordSeparator(final int code) {
        return Arrays.binarySearch(mSortedWordSeparators, code) >= 0;
    }

    public boolean isWordConnector(final int code) {
        return Arrays.binarySearch(mSortedWordConnectors, code) >= 0;
    }

    /** A letter or digit, or a character that joins the parts of a word. */
    public boolean isWordCodePoint(final int code) {
        return Character.isLetter(code) || Character.isDigit(code) || isWordConnector(code)
                || Character.getType(code) == Character.NON_SPACING_MARK
                || Character.getType(code) == Character.COMBINING_SPACING_MARK;
    }

    public boolean isUsuallyPrecededBySpace(final int code) {
        return Arrays.binarySearch(mSortedSymbolsPrecededBySpace, code) >= 0;
    }

    public boolean isUsuallyFollowedBySpace(final int code) {
        return Arrays.binarySearch(mSortedSymbolsFollowedBySpace, code) >= 0;
    }

    public boolean isClusteringSymbol(final int code) {
        return Arrays.binarySearch(mSortedSymbolsClusteringTogether, code) >= 0;
    }

    public boolean isSentenceSeparator(final int code) {
        return code == mSentenceSeparator;
    }

    /** A character that may stand inside a URL without ending it. */
    public boolean isUrlSpecialCharacter(final int code) {
        return URL_SPECIAL_CHARACTERS.indexOf(code) >= 0;
    }
}
