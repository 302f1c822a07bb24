package com.lorlemex.keyboard.model.SuggestionStripSettings;

import ae.a_2;
import ae.c_2;

/**
 * One entry of WordSuggestionSettings.customSettings. Unset fields keep Java defaults (languages
 * null, numSuggestions 0, showTypedTextInSuggestions false), so an explicit 0 or false looks the
 * same as absence.
 */
public class CustomSettings {

    @a_2
    @c_2("languages")
    private Languages[] languages;

    @a_2
    @c_2("numSuggestions")
    private int numSuggestions;

    @a_2
    @c_2("showTypedTextInSuggestions")
    private boolean showTypedTextInSuggestions;

    public Languages[] getLanguages() {
        return this.languages;
    }

    public int getNumSuggestions() {
        return this.numSuggestions;
    }

    public boolean isShowTypedTextInSuggestions() {
        return this.showTypedTextInSuggestions;
    }

    public void setLanguages(Languages[] languages) {
        this.languages = languages;
    }

    public void setNumSuggestions(int numSuggestions) {
        this.numSuggestions = numSuggestions;
    }

    public void setShowTypedTextInSuggestions(boolean showTypedTextInSuggestions) {
        this.showTypedTextInSuggestions = showTypedTextInSuggestions;
    }
}
