/*
 * A decaying dictionary named from NAME and the locale, with no backing file. The static factory
 * ignores its file and prefix arguments and hands out whatever PersonalizationHelper returns for
 * the context and locale.
 */
package com.android.inputmethod.indic.personalization;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class PersonalizationDictionary extends DecayingExpandableBinaryDictionaryBase {

    static final String NAME = PersonalizationDictionary.class.getSimpleName();

    PersonalizationDictionary(final Context context, final Locale locale) {
        super(context, getDictName(NAME, locale, null), locale, "personalization", null /* dictFile */);
    }

    /**
     * Both dictFile and dictNamePrefix are ignored; only context and locale reach
     * PersonalizationHelper.
     */
    public static PersonalizationDictionary getDictionary(final Context context, final Locale locale, final File dictFile, final String dictNamePrefix) {
        return PersonalizationHelper.getPersonalizationDictionary(context, locale);
    }
}
