/*
 * Gson-mapped fallback suggestion-strip settings, held under defaultSettings in
 * WordSuggestionSettings; the accessors pass values through unchanged and do no validation or
 * range checks.
 */
package com.lorlemex.keyboard.model.SuggestionStripSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class DefaultSettings {

    /**
     * Boxed Float, so a missing key reads back as null and callers must check before unboxing, or
     * a NullPointerException follows.
     */
    @Expose
    @SerializedName("adaptiveCharacterSpacingStepInterval")
    private Float adaptiveCharacterSpacingStepInterval;

    /**
     * Primitive long: an absent key leaves 0, which cannot be told apart from an explicit zero in
     * the JSON.
     */
    @Expose
    @SerializedName("alphabetHiddenSuggestionCountThreshold")
    private long alphabetHiddenSuggestionCountThreshold;

    @Expose
    @SerializedName("fontSize")
    private FontSize fontSize;

    @Expose
    @SerializedName("numSuggestions")
    private int numSuggestions;

    @Expose
    @SerializedName("showTypedTextInSuggestions")
    private boolean showTypedTextInSuggestions;

    /**
     * Duplicate names in the JSON array collapse to one entry, and any priority order relies on
     * the Set keeping insertion order, which Gson's default LinkedHashSet for a Set field does.
     */
    @Expose
    @SerializedName("suggestionAlgorithmPriority")
    private Set<String> suggestionAlgorithmPriority;

    public Float getAdaptiveCharacterSpacingStepInterval() {
        return this.adaptiveCharacterSpacingStepInterval;
    }

    public long getAlphabetHiddenSuggestionCountThreshold() {
        return this.alphabetHiddenSuggestionCountThreshold;
    }

    public FontSize getFontSize() {
        return this.fontSize;
    }

    public int getNumSuggestions() {
        return this.numSuggestions;
    }

    /**
     * Returns the stored set itself, so a caller that changes it changes these settings as well.
     */
    public Set<String> getSuggestionAlgorithmPriority() {
        return this.suggestionAlgorithmPriority;
    }

    public boolean isShowTypedTextInSuggestions() {
        return this.showTypedTextInSuggestions;
    }

    public void setAdaptiveCharacterSpacingStepInterval(Float adaptiveCharacterSpacingStepInterval) {
        this.adaptiveCharacterSpacingStepInterval = adaptiveCharacterSpacingStepInterval;
    }

    public void setAlphabetHiddenSuggestionCountThreshold(long alphabetHiddenSuggestionCountThreshold) {
        this.alphabetHiddenSuggestionCountThreshold = alphabetHiddenSuggestionCountThreshold;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setNumSuggestions(int numSuggestions) {
        this.numSuggestions = numSuggestions;
    }

    public void setShowTypedTextInSuggestions(boolean showTypedTextInSuggestions) {
        this.showTypedTextInSuggestions = showTypedTextInSuggestions;
    }

    public void setSuggestionAlgorithmPriority(Set<String> suggestionAlgorithmPriority) {
        this.suggestionAlgorithmPriority = suggestionAlgorithmPriority;
    }

}
