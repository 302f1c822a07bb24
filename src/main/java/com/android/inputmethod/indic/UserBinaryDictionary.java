package com.android.inputmethod.indic;

import android.content.Context;
import android.provider.UserDictionary;

import java.util.Locale;

/**
 * The system's personal dictionary, where the user adds words.
 */
public final class UserBinaryDictionary {
    private static final int FREQUENCY_FOR_USER_DICTIONARY_ADDS = 250;

    private UserBinaryDictionary() {
    }

    /** Adds the word for the locale, or for all languages when the locale is null. */
    public static void addWordToUserDictionary(final Context context, final Locale locale,
            final String word) {
        UserDictionary.Words.addWord(context, word, FREQUENCY_FOR_USER_DICTIONARY_ADDS, null, locale);
    }
}
