package com.android.inputmethod.indic.personalization;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.indic.ExpandableBinaryDictionary;
import com.android.inputmethod.indic.NgramContext;

import java.io.File;
import java.util.Locale;

/**
 * The words the user typed, and which word followed which, learned as they are committed.
 */
public class UserHistoryDictionary extends DecayingExpandableBinaryDictionaryBase {
    static final String NAME = UserHistoryDictionary.class.getSimpleName();
    private static final int MAX_WORD_LENGTH = 48;
    private static final int FREQUENCY_FOR_WORDS_IN_DICTS = 2;
    private static final int FREQUENCY_FOR_WORDS_NOT_IN_DICTS = 1;

    UserHistoryDictionary(final Context context, final Locale locale, final String dictNamePrefix) {
        super(context, getUserHistoryDictName(NAME, locale, null, dictNamePrefix), locale, "history", null);
    }

    static String getUserHistoryDictName(final String name, final Locale locale,
            final File dictFile, final String dictNamePrefix) {
        return (dictNamePrefix == null ? "" : dictNamePrefix) + getDictName(name, locale, dictFile);
    }

    public static UserHistoryDictionary getDictionary(final Context context, final Locale locale,
            final File dictFile, final String dictNamePrefix) {
        return PersonalizationHelper.getUserHistoryDictionary(context, locale, dictNamePrefix);
    }

    /**
     * Learns a committed word (more for words the dictionaries know) and the pair it makes with
     * the word before it; a word is not paired with itself.
     */
    public static void addToDictionary(final ExpandableBinaryDictionary userHistoryDictionary,
            final NgramContext ngramContext, final String word, final boolean isValid,
            final int timestamp) {
        if (word.length() > MAX_WORD_LENGTH) {
            return;
        }
        final int frequency = isValid ? FREQUENCY_FOR_WORDS_IN_DICTS : FREQUENCY_FOR_WORDS_NOT_IN_DICTS;
        userHistoryDictionary.addUnigramLocked(word, frequency, false, false, timestamp);
        final CharSequence prevWord = ngramContext.getNthPrevWord(1);
        if (TextUtils.equals(word, prevWord)) {
            return;
        }
        userHistoryDictionary.addNgramEntryLocked(ngramContext, word, frequency, timestamp);
    }
}
