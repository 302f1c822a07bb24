package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.indic.NgramContext;

import java.util.List;
import java.util.Locale;

/**
 * Tells whether a word would only distract from the words the user means, so that it should not
 * be learned.
 */
public interface DistracterFilter {
    boolean isDistracterToWordsInDictionaries(final NgramContext ngramContext,
            final String testedWord, final Locale locale);

    void updateEnabledSubtypes(final List<InputMethodSubtype> enabledSubtypes);

    void close();

    /** Takes no word for a distracter. */
    DistracterFilter EMPTY_DISTRACTER_FILTER = new DistracterFilter() {
        @Override
        public boolean isDistracterToWordsInDictionaries(NgramContext ngramContext,
                String testedWord, Locale locale) {
            return false;
        }

        @Override
        public void updateEnabledSubtypes(List<InputMethodSubtype> enabledSubtypes) {
        }

        @Override
        public void close() {
        }
    };
}
