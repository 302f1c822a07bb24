package com.lorlemex.keyboard.model.SuggestionStripSettings;

import ae.a_2;
import ae.c_2;

import java.util.Set;

/**
 * Primitive fields read 0 or false when never set, while the Float, FontSize and Set fields read
 * null.
 */
public class DefaultSettings {

    /**
     * This is a boxed Float and can be null. Unboxing it into a float without a check throws
     * NullPointerException.
     */
    @a_2
    @c_2("adaptiveCharacterSpacingStepInterval")
    private Float adaptiveCharacterSpacingStepInterval;

    @a_2
    @c_2("alphabetHiddenSuggestionCountThreshold")
    private long alphabetHiddenSuggestionCountThreshold;

    @a_2
    @c_2("fontSize")
    private FontSize fontSize;

    @a_2
    @c_2("numSuggestions")
    private int numSuggestions;

    @a_2
    @c_2("showTypedTextInSuggestions")
    private boolean showTypedTextInSuggestions;

    /**
     * Declared as a Set, so duplicate names collapse. Any order among them comes only from the
     * concrete set that is supplied.
     */
    @a_2
    @c_2("suggestionAlgorithmPriority")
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
