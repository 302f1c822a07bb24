package com.android.inputmethod.indic.personalization;

import android.content.Context;

import com.android.inputmethod.indic.ExpandableBinaryDictionary;

import java.io.File;
import java.util.Locale;

/**
 * A learning dictionary that starts empty and fills only with what the user types.
 */
public abstract class DecayingExpandableBinaryDictionaryBase extends ExpandableBinaryDictionary {
    protected DecayingExpandableBinaryDictionaryBase(final Context context, final String dictName,
            final Locale locale, final String dictionaryType, final File dictFile) {
        super(context, dictName, locale, dictionaryType, dictFile);
    }

    @Override
    protected void loadInitialContentsLocked() {
        // No initial contents.
    }
}
