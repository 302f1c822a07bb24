package com.android.inputmethod.indic;

import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A source of words: it tells whether a word is in it, how frequent a word or word pair is, and
 * gives suggestions for what is being typed. mDictType names the source ("main", "user", "ai"...).
 */
public abstract class Dictionary {
    public static final int NOT_A_PROBABILITY = -1;

    public static final String TYPE_USER_TYPED = "user_typed";
    public static final String TYPE_APPLICATION_DEFINED = "application_defined";
    public static final String TYPE_RESUMED = "resumed";
    public static final String TYPE_MAIN = "main";

    /** Marks suggestions that the user typed, or that come from nowhere in particular. */
    public static final Dictionary DICTIONARY_USER_TYPED = new PhonyDictionary(TYPE_USER_TYPED);
    /** Marks suggestions that the editing application supplied. */
    public static final Dictionary DICTIONARY_APPLICATION_DEFINED = new PhonyDictionary(TYPE_APPLICATION_DEFINED);
    /** Marks suggestions taken back from a suggestion span when a word is resumed. */
    public static final Dictionary DICTIONARY_RESUMED = new PhonyDictionary(TYPE_RESUMED);

    public final String mDictType;
    public final Locale mLocale;

    public Dictionary(final String dictType, final Locale locale) {
        mDictType = dictType;
        mLocale = locale;
    }

    /**
     * Suggestions for the composed word in the given context, or null when the dictionary has
     * none to give.
     */
    public abstract ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(ComposedData composedData,
            NgramContext ngramContext, long proximityInfoHandle,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
            float weightForLocale, float[] inOutWeightOfLangModelVsSpatialModel);

    public abstract boolean isInDictionary(final String word);

    public boolean isValidWord(final String word) {
        return isInDictionary(word);
    }

    public int getFrequency(final String word) {
        return NOT_A_PROBABILITY;
    }

    public int getMaxFrequencyOfExactMatches(final String word) {
        return NOT_A_PROBABILITY;
    }

    public int getNGramFrequency(final NgramContext ngramContext, final String word) {
        return NOT_A_PROBABILITY;
    }

    /** Whether the first word of a gesture suggestion may be committed while the gesture goes on. */
    public boolean shouldAutoCommit(final SuggestedWords.SuggestedWordInfo candidate) {
        return false;
    }

    public boolean isInitialized() {
        return true;
    }

    public void close() {
    }

    /** Stands for a source of suggestions that is no real dictionary. */
    static final class PhonyDictionary extends Dictionary {
        PhonyDictionary(final String type) {
            super(type, null);
        }

        @Override
        public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(final ComposedData composedData,
                final NgramContext ngramContext, final long proximityInfoHandle,
                final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
                final float weightForLocale, final float[] inOutWeightOfLangModelVsSpatialModel) {
            return null;
        }

        @Override
        public boolean isInDictionary(final String word) {
            return false;
        }
    }
}
