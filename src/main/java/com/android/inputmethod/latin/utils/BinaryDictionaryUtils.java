package com.android.inputmethod.latin.utils;

/**
 * Word comparisons that the dictionaries use.
 */
public final class BinaryDictionaryUtils {
    private BinaryDictionaryUtils() {
    }

    /** The Levenshtein distance: insertions, deletions and replacements needed. */
    public static int editDistance(final String before, final String after) {
        if (before == null || after == null) {
            throw new IllegalArgumentException();
        }
        final int[] previous = new int[after.length() + 1];
        final int[] current = new int[after.length() + 1];
        for (int j = 0; j <= after.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= before.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= after.length(); j++) {
                final int cost = before.charAt(i - 1) == after.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(previous[j] + 1, current[j - 1] + 1), previous[j - 1] + cost);
            }
            System.arraycopy(current, 0, previous, 0, current.length);
        }
        return previous[after.length()];
    }
}
