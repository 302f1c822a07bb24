package com.android.inputmethod.indic;

import android.text.TextUtils;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.LayoutDimensionsInfo;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.utils.BinaryDictionaryUtils;
import com.android.inputmethod.latin.utils.SuggestionResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Builds the suggestions for the word being typed from all dictionaries, and decides whether the
 * best one replaces the typed word when a separator is typed (auto-correction).
 */
public final class Suggest {
    public static final int SESSION_ID_TYPING = 0;
    public static final int SESSION_ID_GESTURE = 1;
    private static final int MAX_PROBABILITY = 255;

    private final DictionaryFacilitator mDictionaryFacilitator;
    private float mAutoCorrectionThreshold;

    public Suggest(final DictionaryFacilitator dictionaryFacilitator) {
        mDictionaryFacilitator = dictionaryFacilitator;
    }

    public void setAutoCorrectionThreshold(final float threshold) {
        mAutoCorrectionThreshold = threshold;
    }

    public interface OnGetSuggestedWordsCallback {
        void onGetSuggestedWords(final SuggestedWords suggestedWords);
    }

    public void getSuggestedWords(final WordComposer wordComposer,
            final NgramContext ngramContext, final ProximityInfo proximityInfo,
            final LayoutDimensionsInfo layoutDimensionsInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion,
            final boolean isCorrectionEnabled, final int inputStyle, final int sequenceNumber,
            final OnGetSuggestedWordsCallback callback, final boolean isTransliteration,
            final boolean isCJK) {
        final String typedWord = wordComposer.getTypedWord();
        final SuggestionResults suggestionResults = mDictionaryFacilitator.getSuggestionResults(
                wordComposer, ngramContext, proximityInfo, settingsValuesForSuggestion,
                wordComposer.isBatchMode() ? SESSION_ID_GESTURE : SESSION_ID_TYPING);
        final ArrayList<SuggestedWordInfo> suggestions = new ArrayList<>();
        final HashSet<String> seen = new HashSet<>();
        if (!TextUtils.isEmpty(typedWord)) {
            suggestions.add(new SuggestedWordInfo(typedWord, SuggestedWordInfo.MAX_SCORE,
                    SuggestedWordInfo.KIND_TYPED, Dictionary.DICTIONARY_USER_TYPED,
                    SuggestedWordInfo.NOT_AN_INDEX, SuggestedWordInfo.NOT_A_CONFIDENCE));
            seen.add(typedWord);
        }
        for (final SuggestedWordInfo info : suggestionResults) {
            if (seen.add(info.mWord)) {
                suggestions.add(info);
            }
        }
        final ArrayList<SuggestedWordInfo> shown = isTransliteration && isCJK
                ? getTransformedSuggestedWordInfoListForTransliteration(wordComposer, suggestions)
                : getCapitalizedSuggestions(wordComposer, suggestions);

        final boolean typedWordValid = !TextUtils.isEmpty(typedWord)
                && mDictionaryFacilitator.isValidWord(typedWord, wordComposer.wasAutoCapitalized());
        final boolean willAutoCorrect = isCorrectionEnabled && !typedWordValid
                && !wordComposer.isResumed() && !wordComposer.hasDigits()
                && !wordComposer.isMostlyCaps() && !isTransliteration
                && shown.size() > SuggestedWords.INDEX_OF_AUTO_CORRECTION
                && !TextUtils.isEmpty(typedWord)
                && isAutoCorrection(typedWord, shown.get(SuggestedWords.INDEX_OF_AUTO_CORRECTION));
        callback.onGetSuggestedWords(new SuggestedWords(shown, suggestionResults.mRawSuggestions,
                TextUtils.isEmpty(typedWord) ? null : typedWord, typedWordValid, willAutoCorrect,
                false, inputStyle, sequenceNumber));
    }

    /**
     * The candidate replaces the typed word when it is a different word (not just another case)
     * and its score, weighed by how close it is to what was typed, reaches the threshold.
     */
    boolean isAutoCorrection(final String typedWord, final SuggestedWordInfo candidate) {
        if (candidate.isKindOf(SuggestedWordInfo.KIND_TYPED)
                || candidate.isKindOf(SuggestedWordInfo.KIND_PREDICTION)
                || candidate.mWord.equalsIgnoreCase(typedWord)) {
            return false;
        }
        return normalizedScore(typedWord, candidate) >= mAutoCorrectionThreshold;
    }

    /** How close the candidate is to the typed word (1 = same), times its probability. */
    static float normalizedScore(final String typedWord, final SuggestedWordInfo candidate) {
        final String typed = typedWord.toLowerCase(Locale.ROOT);
        final String word = candidate.mWord.toLowerCase(Locale.ROOT);
        final int distance = word.startsWith(typed) ? word.length() - typed.length()
                : BinaryDictionaryUtils.editDistance(typed, word);
        final float closeness = Math.max(0f, 1f - (float) distance / Math.max(typed.length(), 1));
        final float probability = Math.min(1f, (float) candidate.mScore / MAX_PROBABILITY);
        return closeness * probability;
    }

    /** The suggestions in the case of the typed word: all capitals, or a capital first letter. */
    private static ArrayList<SuggestedWordInfo> getCapitalizedSuggestions(final WordComposer wordComposer,
            final ArrayList<SuggestedWordInfo> suggestions) {
        final boolean allCaps = wordComposer.isAllUpperCase() && wordComposer.getTypedWord().length() > 1;
        final boolean firstCap = wordComposer.isOrWillBeOnlyFirstCharCapitalized();
        if (!allCaps && !firstCap) {
            return suggestions;
        }
        final ArrayList<SuggestedWordInfo> result = new ArrayList<>(suggestions.size());
        for (final SuggestedWordInfo info : suggestions) {
            if (info.isKindOf(SuggestedWordInfo.KIND_TYPED)) {
                result.add(info);
                continue;
            }
            final String word = allCaps ? info.mWord.toUpperCase(Locale.getDefault())
                    : capitalizeFirstCodePoint(info.mWord);
            result.add(new SuggestedWordInfo(word, info.mScore, info.mKindAndFlags, info.mSourceDict,
                    info.mIndexOfTouchPointOfSecondWord, info.mAutoCommitFirstWordConfidence,
                    info.mIsFromContacts));
        }
        return result;
    }

    private static String capitalizeFirstCodePoint(final String word) {
        if (word.isEmpty()) return word;
        final int first = word.codePointAt(0);
        return new String(Character.toChars(Character.toUpperCase(first)))
                + word.substring(Character.charCount(first));
    }

    /**
     * For a transliterated script: the typed Latin word stays first, and the other suggestions,
     * which are in the script, keep their own form.
     */
    public static ArrayList<SuggestedWordInfo> getTransformedSuggestedWordInfoListForTransliteration(
            final WordComposer wordComposer, final ArrayList<SuggestedWordInfo> suggestions) {
        final ArrayList<SuggestedWordInfo> result = new ArrayList<>(suggestions.size());
        final HashSet<String> seen = new HashSet<>();
        for (final SuggestedWordInfo info : suggestions) {
            if (seen.add(info.mWord)) {
                result.add(info);
            }
        }
        return result;
    }
}
