package com.android.inputmethod.indic;

import android.content.Context;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;

import java.util.Locale;

import app.util3.AppStartupHelper;
import app.util3.Logger;

/**
 * Opens the main dictionary of the current layout: its merged or own dictionary file, as the
 * layout's downloads placed it.
 */
public final class DictionaryFactory {
    private DictionaryFactory() {
    }

    /**
     * The main dictionary for the locale. When the layout has no dictionary file yet, the
     * dictionary returned is empty and reports itself not initialized.
     */
    public static Dictionary createMainDictionaryFromManager(final Context context,
            final Locale locale, final boolean useFullEditDistance, final long startTime) {
        final AssetFileAddress address = AssetFileAddress.makeFromFileName(
                AppStartupHelper.getActiveDictionaryPath());
        final ReadOnlyBinaryDictionary dictionary = address == null
                ? new ReadOnlyBinaryDictionary(null, 0, 0, useFullEditDistance, locale, Dictionary.TYPE_MAIN)
                : new ReadOnlyBinaryDictionary(address.mFilename, address.mOffset, address.mLength,
                        useFullEditDistance, locale, Dictionary.TYPE_MAIN);
        Logger.logTagged("DictionaryFactory", "main dictionary " + (address == null ? "missing" : address)
                + " opened in " + (System.currentTimeMillis() - startTime) + " ms");
        return dictionary;
    }
}
