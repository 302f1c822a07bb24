package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * The language whose texts the keys show. The keyboard layouts carry their labels themselves, so
 * only the locale of the current subtype is kept here.
 */
public final class KeyboardTextsSet {
    private Locale mLocale = Locale.getDefault();

    public void setLocale(final Locale locale, final Context context, final InputMethodSubtype subtype) {
        mLocale = locale != null ? locale : Locale.getDefault();
    }

    public Locale getLocale() {
        return mLocale;
    }
}
