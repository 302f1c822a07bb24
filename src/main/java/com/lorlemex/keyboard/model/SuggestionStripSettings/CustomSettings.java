/*
 * Gson-mapped block of suggestion-strip settings, held in the customSettings array of
 * WordSuggestionSettings; each field is bound to the JSON key in its SerializedName, and the
 * accessors only read or replace the stored values.
 */
package com.lorlemex.keyboard.model.SuggestionStripSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomSettings {

    @Expose
    @SerializedName("languages")
    private Languages[] languages;

    /**
     * Primitive, so an absent key leaves 0 rather than null, the same as an explicit zero.
     */
    @Expose
    @SerializedName("numSuggestions")
    private int numSuggestions;

    @Expose
    @SerializedName("showTypedTextInSuggestions")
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
