/*
 * Contract for transliterators: initialise with a context and locales, map input strings, then
 * close.
 */
package com.android.inputmethod.keyboard.transliteratation;

import android.content.Context;

import java.util.Locale;

public interface WordMappingTransliterator {

    void closeTransliterator();

    void initTransliterator(Context context, String locale, Locale locale1);

    String transliterate(String input);
}
