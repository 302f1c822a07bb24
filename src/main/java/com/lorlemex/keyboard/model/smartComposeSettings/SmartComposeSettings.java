/*
 * Gson-mapped root of the smart-compose configuration, nesting SuggestionBarSettings and
 * TextFieldSettings beside an enable flag and a word limit. Every field is a boxed or object type,
 * so each missing key leaves null, and callers must treat null apart from false or zero before
 * unboxing.
 */
package com.lorlemex.keyboard.model.smartComposeSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmartComposeSettings {

    @Expose
    @SerializedName("enable")
    private Boolean enable;

    /**
     * Integer rather than int, so a missing limit is null and stays distinct from an explicit 0.
     */
    @Expose
    @SerializedName("maxSuggestedWords")
    private Integer maxSuggestedWords;

    @Expose
    @SerializedName("suggestionBarSettings")
    private SuggestionBarSettings suggestionBarSettings;

    @Expose
    @SerializedName("textFieldSettings")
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
