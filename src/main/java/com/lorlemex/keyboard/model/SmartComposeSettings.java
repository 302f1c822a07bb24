/*
 * Groups an enable flag, a word limit and two nested setting objects from the smartComposeSettings
 * package, all bound from JSON keys with the same names. Callers reach the nested objects through
 * their getters, which return null when the matching JSON object is absent, so each result needs a
 * check before it is read.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.lorlemex.keyboard.model.smartComposeSettings.SuggestionBarSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TextFieldSettings;

public class SmartComposeSettings {
    /**
     * This field is primitive, so it reads false when the JSON leaves it out.
     */
    @SerializedName("enable")
    @Expose
    private boolean enable;
    /**
     * Boxed Integer, so unlike enable it stays null when the key is missing. Unboxing it without a
     * check throws NullPointerException.
     */
    @SerializedName("maxSuggestedWords")
    @Expose
    private Integer maxSuggestedWords;
    @SerializedName("suggestionBarSettings")
    @Expose
    private SuggestionBarSettings suggestionBarSettings;
    @SerializedName("textFieldSettings")
    @Expose
    private TextFieldSettings textFieldSettings;

    public boolean getEnable() {
        return enable;
    }

    public Integer getMaxSuggestedWords() {
        return maxSuggestedWords;
    }

    public SuggestionBarSettings getSuggestionBarSettings() {
        return suggestionBarSettings;
    }

    public TextFieldSettings getTextFieldSettings() {
        return textFieldSettings;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMaxSuggestedWords(Integer maxSuggestedWords) {
        this.maxSuggestedWords = maxSuggestedWords;
    }

    public void setSuggestionBarSettings(SuggestionBarSettings suggestionBarSettings) {
        this.suggestionBarSettings = suggestionBarSettings;
    }

    public void setTextFieldSettings(TextFieldSettings textFieldSettings) {
        this.textFieldSettings = textFieldSettings;
    }
}
