package com.android.inputmethod.indic.personalization;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps one user history and one personalization dictionary for each language, and removes them
 * all when the user turns learning off.
 */
public class PersonalizationHelper {
    private static final HashMap<String, UserHistoryDictionary> sLangUserHistoryDictCache = new HashMap<>();
    private static final HashMap<String, PersonalizationDictionary> sLangPersonalizationDictCache = new HashMap<>();

    public static UserHistoryDictionary getUserHistoryDictionary(final Context context,
            final Locale locale, final String accountName) {
        final String key = (accountName == null ? "" : accountName) + locale;
        synchronized (sLangUserHistoryDictCache) {
            UserHistoryDictionary dict = sLangUserHistoryDictCache.get(key);
            if (dict == null) {
                dict = new UserHistoryDictionary(context, locale, accountName);
                sLangUserHistoryDictCache.put(key, dict);
            }
            return dict;
        }
    }

    public static PersonalizationDictionary getPersonalizationDictionary(final Context context,
            final Locale locale) {
        final String key = locale.toString();
        synchronized (sLangPersonalizationDictCache) {
            PersonalizationDictionary dict = sLangPersonalizationDictCache.get(key);
            if (dict == null) {
                dict = new PersonalizationDictionary(context, locale);
                sLangPersonalizationDictCache.put(key, dict);
            }
            return dict;
        }
    }

    /** Empties every user history dictionary and deletes their files. */
    public static void removeAllUserHistoryDictionaries(final Context context) {
        synchronized (sLangUserHistoryDictCache) {
            for (final UserHistoryDictionary dict : sLangUserHistoryDictCache.values()) {
                dict.clear();
            }
            sLangUserHistoryDictCache.clear();
        }
        final File[] files = context.getFilesDir().listFiles();
        if (files == null) return;
        for (final File file : files) {
            if (file.getName().contains(UserHistoryDictionary.NAME)) {
                file.delete();
            }
        }
    }
}
