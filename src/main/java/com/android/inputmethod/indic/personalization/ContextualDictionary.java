/*
 * An expandable binary dictionary that is cleared as it is built and loads nothing at startup. Its
 * isValidWord reports every word as invalid, whatever has been added to it.
 */
package com.android.inputmethod.indic.personalization;

import android.content.Context;

import com.android.inputmethod.indic.ExpandableBinaryDictionary;

import java.io.File;
import java.util.Locale;

public class ContextualDictionary extends ExpandableBinaryDictionary {

    static final String NAME = ContextualDictionary.class.getSimpleName();

    private ContextualDictionary(final Context context, final Locale locale, final File dictFile) {
        super(context, getDictName(NAME, locale, dictFile), locale, "contextual", dictFile);
        clear();
    }

    /**
     * Builds a new instance on each call; dictNamePrefix is accepted but not used.
     */
    public static ContextualDictionary getDictionary(final Context context, final Locale locale, final File dictFile, final String dictNamePrefix) {
        return new ContextualDictionary(context, locale, dictFile);
    }

    @Override
    protected void loadInitialContentsLocked() {
        // Do nothing here
    }

    @Override
    public boolean isValidWord(String mPrevWord) {
        // Always false, whatever the argument, so no word checked through this override counts as
        // valid.
        return false;
    }
}
