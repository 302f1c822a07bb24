package com.android.inputmethod;

import app.util3.Logger;

/**
 * Timers for the slow steps of starting to type: loading the main dictionary and the first
 * transliteration.
 */
public final class EventLogger {
    private EventLogger() {
    }

    /** Logs when the loading of the main dictionary starts. */
    public static final class MainDictTimeLogger {
        private static final MainDictTimeLogger sInstance = new MainDictTimeLogger();

        public static MainDictTimeLogger getInstance() {
            return sInstance;
        }

        public void logInit() {
            Logger.logTagged("MainDictTimeLogger", "main dictionary loading starts at "
                    + System.currentTimeMillis());
        }
    }

    /** Records how long after the keyboard opened the first transliteration came. */
    public static final class TransliterationTimeLogger {
        private static final TransliterationTimeLogger sInstance = new TransliterationTimeLogger();

        public static TransliterationTimeLogger getInstance() {
            return sInstance;
        }

        public void logSuccess(final long timeSinceKeyboardLaunch) {
            Logger.logTagged("TransliterationTimeLogger", "transliteration ready "
                    + timeSinceKeyboardLaunch + " ms after the keyboard opened");
        }
    }
}
