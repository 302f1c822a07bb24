package com.android.inputmethod.dictionarypack;

import java.util.HashMap;
import java.util.Locale;

/**
 * Turns locale strings such as "en_US" or "hi" into Locale objects, keeping one object for each
 * string.
 */
public final class LocaleUtils {
    private static final HashMap<String, Locale> sLocaleCache = new HashMap<>();

    private LocaleUtils() {
    }

    /** "language[_country[_variant]]" as a Locale; null for a null string. */
    public static Locale constructLocaleFromString(final String localeStr) {
        if (localeStr == null) {
            return null;
        }
        synchronized (sLocaleCache) {
            Locale retval = sLocaleCache.get(localeStr);
            if (retval != null) {
                return retval;
            }
            final String[] localeParams = localeStr.split("_", 3);
            if (localeParams.length == 1) {
                retval = new Locale(localeParams[0]);
            } else if (localeParams.length == 2) {
                retval = new Locale(localeParams[0], localeParams[1]);
            } else {
                retval = new Locale(localeParams[0], localeParams[1], localeParams[2]);
            }
            sLocaleCache.put(localeStr, retval);
            return retval;
        }
    }
}
