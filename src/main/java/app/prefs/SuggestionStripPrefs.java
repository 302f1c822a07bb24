/*
 * Stores suggestion-strip settings (suggestion counts, font size range, typed-text display,
 * language codes and layouts, algorithm priority, spacing and hiding thresholds, and a response
 * hash) in the SuggestionStripPrefs protected file behind a synchronized singleton. Setters only
 * stage values on a shared editor and getters read the saved file, so apply() must follow a batch
 * of setters before getters return the new values. The two string-set getters fall back to default
 * sets built fresh on each call.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SuggestionStripPrefs {
    private static SuggestionStripPrefs instance;
    /**
     * Static and assigned by the constructor; every getter reads this file.
     */
    private static SharedPreferences prefs;
    /**
     * The one editor behind every setter; values are saved only through apply().
     */
    private static SharedPreferences.Editor editor;

    private static final String DEFAULT_NUM_SUGGESTIONS = "default_num_suggestions";
    private static final String CUSTOM_NUM_SUGGESTIONS = "custom_num_suggestions";
    private static final String MinFontSize = "min_font_size";
    private static final String MaxFontSize = "max_font_size";
    private static final String SHOW_TYPED_TEXT_IN_SUGGESTIONS = "show_typed_text_in_suggestions";
    private static final String SHOW_TYPED_TEXT_IN_SUGGESTIONS_DEFAULT = "show_typed_text_in_suggestions_default";
    private static final String SUGGESTION_LANGUAGE_CODES = "suggestion_language_codes";
    private static final String SUGGESTION_LANGUAGE_LAYOUTS = "suggestion_language_layouts";
    private static final String SUGGESTION_ALGORITHM_PRIORITY = "suggestion_algorithm_priority";
    private static final String SUGGESTION_RESPONSE_UPDATED = "suggestion_response_updated";
    private static final String ADAPTIVE_CHARACTER_SPACING_STEP_INTERVAL = "adaptive_character_spacing_step_interval";
    private static final String ALPHABET_HIDDEN_SUGGESTION_COUNT_THRESHOLD = "alphabet_hidden_suggestion_count_threshold";
    private static final String RESPONSE_MD5_HASH = "response_md5_hash";

    @SuppressLint("CommitPrefEdits")
    private SuggestionStripPrefs() {
        // edit() runs once here, so all setters stage onto this single editor.
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "SuggestionStripPrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls produce one shared instance.
     */
    public static synchronized SuggestionStripPrefs getInstance() {
        if (instance == null) {
            instance = new SuggestionStripPrefs();
        }
        return instance;
    }

    /**
     * Saves every staged setting asynchronously.
     */
    public void apply() {
        if (editor != null) {
            Logger.logTagged("SuggestionStripPrefs", "SuggestionStripPrefs apply");
            editor.apply();
        }
    }

    /**
     * A new set is built on every call, so no caller holds the same default object as another.
     */
    private Set<String> getDefaultLanguageCodes() {
        return new LinkedHashSet<>(Collections.singletonList(""));
    }

    private Set<String> getDefaultLanguageLayouts() {
        // LinkedHashSet keeps the order "inscript" then "macronian" when callers iterate the
        // default.
        return new LinkedHashSet<>(Arrays.asList("inscript", "macronian"));
    }

    public void setDefaultNumSuggestions(int defaultNumSuggestions) {
        editor.putInt(DEFAULT_NUM_SUGGESTIONS, defaultNumSuggestions);
    }

    public int getDefaultNumSuggestions() {
        // The default of 2 is returned until a count is stored.
        return prefs.getInt(DEFAULT_NUM_SUGGESTIONS, 2);
    }

    public void setCustomNumSuggestions(int customNumSuggestions) {
        editor.putInt(CUSTOM_NUM_SUGGESTIONS, customNumSuggestions);
    }

    public int getCustomNumSuggestions() {
        return prefs.getInt(CUSTOM_NUM_SUGGESTIONS, 0);
    }

    public void setMinFontSize(long minFontSize) {
        editor.putLong(MinFontSize, minFontSize);
    }

    public long getMinFontSize() {
        // Default lower font size of 17, one below the default upper size of 18.
        return prefs.getLong(MinFontSize, 17L);
    }

    public void setMaxFontSize(long maxFontSize) {
        editor.putLong(MaxFontSize, maxFontSize);
    }

    public long getMaxFontSize() {
        return prefs.getLong(MaxFontSize, 18L);
    }

    public void setShowTypedTextInSuggestions(boolean isSuggestionActive) {
        editor.putBoolean(SHOW_TYPED_TEXT_IN_SUGGESTIONS, isSuggestionActive);
    }

    public boolean isShowTypedTextInSuggestions() {
        // true until a user value is stored and applied.
        return prefs.getBoolean(SHOW_TYPED_TEXT_IN_SUGGESTIONS, true);
    }

    public void setShowTypedTextInSuggestionsDefault(boolean isSuggestionActive) {
        editor.putBoolean(SHOW_TYPED_TEXT_IN_SUGGESTIONS_DEFAULT, isSuggestionActive);
    }

    public boolean isShowTypedTextInSuggestionsDefault() {
        return prefs.getBoolean(SHOW_TYPED_TEXT_IN_SUGGESTIONS_DEFAULT, true);
    }

    public void setSuggestionLanguageCodes(Set<String> suggestionLanguageCodes) {
        editor.putStringSet(SUGGESTION_LANGUAGE_CODES, suggestionLanguageCodes);
    }

    public Set<String> getSuggestionLanguageCodes() {
        // Falls back to the default set when the key is missing. Under Android's rules, a set
        // returned from stored data must not be modified by callers.
        return prefs.getStringSet(SUGGESTION_LANGUAGE_CODES, getDefaultLanguageCodes());
    }

    public void setSuggestionLanguageLayouts(Set<String> suggestionLanguageLayouts) {
        editor.putStringSet(SUGGESTION_LANGUAGE_LAYOUTS, suggestionLanguageLayouts);
    }

    public Set<String> getSuggestionLanguageLayouts() {
        // When nothing is stored, the default layouts come back in their insertion order.
        return prefs.getStringSet(SUGGESTION_LANGUAGE_LAYOUTS, getDefaultLanguageLayouts());
    }

    public void setSuggestionAlgorithmPriority(Set<String> suggestionLanguageLayouts) {
        editor.putStringSet(SUGGESTION_ALGORITHM_PRIORITY, suggestionLanguageLayouts);
    }

    public void setSuggestionResponseUpdated(boolean isResponseUpdated) {
        editor.putBoolean(SUGGESTION_RESPONSE_UPDATED, isResponseUpdated);
    }

    public boolean isSuggestionResponseUpdated() {
        return prefs.getBoolean(SUGGESTION_RESPONSE_UPDATED, false);
    }

    public void setAdaptiveCharacterSpacingStepInterval(Float adaptiveCharacterSpacingStepInterval) {
        // The argument must not be null, because putFloat takes a primitive float and the boxed
        // value is unboxed here.
        editor.putFloat(ADAPTIVE_CHARACTER_SPACING_STEP_INTERVAL, adaptiveCharacterSpacingStepInterval);
    }

    public void setAlphabetHiddenSuggestionCountThreshold(long alphabetHiddenSuggestionCountThreshold) {
        editor.putLong(ALPHABET_HIDDEN_SUGGESTION_COUNT_THRESHOLD, alphabetHiddenSuggestionCountThreshold);
    }

    public void setResponseMd5Hash(String responseMd5Hash) {
        editor.putString(RESPONSE_MD5_HASH, responseMd5Hash);
    }

    public String getResponseMd5Hash() {
        // Empty until a hash is stored and applied.
        return prefs.getString(RESPONSE_MD5_HASH, "");
    }
}
