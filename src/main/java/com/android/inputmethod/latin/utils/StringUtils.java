package com.android.inputmethod.latin.utils;

/**
 * Code point and text helpers used while composing and correcting words.
 */
public final class StringUtils {
    private static final int CHAR_DOUBLE_QUOTE = '"';
    private static final int CHAR_PERIOD = '.';

    private StringUtils() {
    }

    public static String newSingleCodePointString(final int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        }
        return new String(Character.toChars(codePoint));
    }

    public static int[] toCodePointArray(final CharSequence charSequence) {
        return charSequence.toString().codePoints().toArray();
    }

    /**
     * Copies the code points of text from startIndex to endIndex into destination, lower-casing
     * them when asked, and returns how many were copied.
     */
    public static int copyCodePointsAndReturnCodePointCount(final int[] destination,
            final CharSequence charSequence, final int startIndex, final int endIndex,
            final boolean downCase) {
        int destIndex = 0;
        for (int index = startIndex; index < endIndex;
                index = Character.offsetByCodePoints(charSequence, index, 1)) {
            final int codePoint = Character.codePointAt(charSequence, index);
            destination[destIndex] = downCase ? Character.toLowerCase(codePoint) : codePoint;
            destIndex++;
        }
        return destIndex;
    }

    public static int getTrailingSingleQuotesCount(final CharSequence charSequence) {
        final int lastIndex = charSequence.length() - 1;
        int i = lastIndex;
        while (i >= 0 && charSequence.charAt(i) == '\'') {
            --i;
        }
        return lastIndex - i;
    }

    /**
     * How many characters must be deleted and inserted to turn one word into the other, with no
     * replacement allowed: the lengths of both less twice their longest common subsequence.
     */
    public static int editDistWithoutReplacement(final String first, final String second) {
        final int m = first.length();
        final int n = second.length();
        final int[][] lcs = new int[m + 1][n + 1];
        for (int i = 1; i <= m; i++) {
            for (int j = 1; j <= n; j++) {
                if (first.charAt(i - 1) == second.charAt(j - 1)) {
                    lcs[i][j] = lcs[i - 1][j - 1] + 1;
                } else {
                    lcs[i][j] = Math.max(lcs[i - 1][j], lcs[i][j - 1]);
                }
            }
        }
        return m + n - 2 * lcs[m][n];
    }

    /**
     * Whether the cursor, at the end of text, sits inside an open double quote, or right after a
     * digit: then a typed quote or period is not taken to end a sentence.
     */
    public static boolean isInsideDoubleQuoteOrAfterDigit(final CharSequence text) {
        final int length = text.length();
        if (length <= 0) return false;
        if (Character.isDigit(Character.codePointBefore(text, length))) return true;
        return countDoubleQuotes(text) % 2 == 1;
    }

    private static int countDoubleQuotes(final CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == CHAR_DOUBLE_QUOTE) count++;
        }
        return count;
    }

    /**
     * Whether the last run of non-space characters looks like a URL or a file name: it holds a
     * period that is neither its first nor last character, a "://" or a "www.", or several
     * periods.
     */
    public static boolean lastPartLooksLikeURL(final CharSequence text) {
        int i = text.length();
        if (0 == i) {
            return false;
        }
        int wCount = 0;
        int slashCount = 0;
        boolean hasSlash = false;
        boolean hasPeriod = false;
        int codePoint = 0;
        while (i > 0) {
            codePoint = Character.codePointBefore(text, i);
            if (codePoint < CHAR_PERIOD || codePoint > 'z') {
                break;
            }
            if (CHAR_PERIOD == codePoint) {
                hasPeriod = true;
            }
            if ('/' == codePoint) {
                slashCount += 1;
                hasSlash = true;
                if (2 == slashCount) {
                    return true;
                }
            } else {
                slashCount = 0;
            }
            if ('w' == codePoint) {
                wCount += 1;
            } else {
                wCount = 0;
            }
            i = Character.offsetByCodePoints(text, i, -1);
        }
        if (wCount >= 3 && hasPeriod) {
            return true;
        }
        if (slashCount == 1 && (0 == i || Character.isWhitespace(codePoint))) {
            return true;
        }
        return hasPeriod && hasSlash;
    }
}
