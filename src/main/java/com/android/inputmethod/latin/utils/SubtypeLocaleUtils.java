package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.dictionarypack.LocaleUtils;

import java.util.Locale;

/**
 * Reads what an input method subtype says about its language: the locale, right-to-left writing,
 * and the combining rules in its extra value.
 */
public final class SubtypeLocaleUtils {
    private static final String COMBINING_RULES = "CombiningRules";

    private SubtypeLocaleUtils() {
    }

    /** Languages written from right to left. */
    public static boolean isRtlLanguage(final Locale locale) {
        if (locale == null) {
            return false;
        }
        final String language = locale.getLanguage();
        return "ar".equals(language) || "fa".equals(language) || "iw".equals(language)
                || "he".equals(language) || "ur".equals(language) || "ks".equals(language)
                || "sd".equals(language) || "ug".equals(language) || "yi".equals(language);
    }

    public static boolean isRtlLanguage(final InputMethodSubtype subtype) {
        return subtype != null && isRtlLanguage(getSubtypeLocale(subtype));
    }

    public static Locale getSubtypeLocale(final InputMethodSubtype subtype) {
        return LocaleUtils.constructLocaleFromString(subtype.getLocale());
    }

    /** The combining rules that the subtype's extra value names, or null. */
    public static String getCombiningRulesExtraValue(final InputMethodSubtype subtype) {
        return subtype == null ? null : subtype.getExtraValueOf(COMBINING_RULES);
    }
}
