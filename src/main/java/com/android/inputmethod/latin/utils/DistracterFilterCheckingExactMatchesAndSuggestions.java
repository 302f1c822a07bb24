package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryFactory;
import com.android.inputmethod.indic.NgramContext;

import java.util.List;
import java.util.Locale;

/**
 * Takes a word for a distracter when the main dictionary does not hold it but holds the same word
 * in another case, as "Hello" when only "hello" stands there.
 */
public class DistracterFilterCheckingExactMatchesAndSuggestions implements DistracterFilter {
    private final Context mContext;
    private Locale mLocale;
    private Dictionary mMainDictionary;

    public DistracterFilterCheckingExactMatchesAndSuggestions(final Context context) {
        mContext = context;
    }

    private synchronized Dictionary getMainDictionary(final Locale locale) {
        if (mMainDictionary == null || !locale.equals(mLocale)) {
            if (mMainDictionary != null) mMainDictionary.close();
            mMainDictionary = DictionaryFactory.createMainDictionaryFromManager(mContext, locale,
                    false, System.currentTimeMillis());
            mLocale = locale;
        }
        return mMainDictionary;
    }

    @Override
    public synchronized boolean isDistracterToWordsInDictionaries(final NgramContext ngramContext,
            final String testedWord, final Locale locale) {
        if (locale == null || testedWord == null || testedWord.isEmpty()) {
            return false;
        }
        final Dictionary dictionary = getMainDictionary(locale);
        if (dictionary.isInDictionary(testedWord)) {
            return false;
        }
        return dictionary.getMaxFrequencyOfExactMatches(testedWord) != Dictionary.NOT_A_PROBABILITY;
    }

    /** The main dictionary follows the locale asked for, so the subtypes change nothing here. */
    @Override
    public void updateEnabledSubtypes(final List<InputMethodSubtype> enabledSubtypes) {
    }

    @Override
    public synchronized void close() {
        if (mMainDictionary != null) {
            mMainDictionary.close();
            mMainDictionary = null;
        }
    }
}
