package com.lorlemex.keyboard.model.smartComposeSettings;

import ae.a_2;
import ae.c_2;

/**
 * Every field is boxed, so an unset enable or maxSuggestedWords reads null. Using getEnable()
 * directly in a condition unboxes it and throws NullPointerException when it is null.
 */
public class SmartComposeSettings {

    @a_2
    @c_2("enable")
    private Boolean enable;

    @a_2
    @c_2("maxSuggestedWords")
    private Integer maxSuggestedWords;

    @a_2
    @c_2("suggestionBarSettings")
    private SuggestionBarSettings suggestionBarSettings;

    @a_2
    @c_2("textFieldSettings")
    private TextFieldSettings textFieldSettings;

    public Boolean getEnable() {
        return this.enable;
    }

    public Integer getMaxSuggestedWords() {
        return this.maxSuggestedWords;
    }

    public SuggestionBarSettings getSuggestionBarSettings() {
        return this.suggestionBarSettings;
    }

    public TextFieldSettings getTextFieldSettings() {
        return this.textFieldSettings;
    }

    public void setEnable(Boolean enable) {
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
