package com.lorlemex.keyboard.model.SuggestionStripSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Font size bounds of the suggestion strip.
 */
public class FontSize {

    @Expose
    @SerializedName("max")
    private long max;

    @Expose
    @SerializedName("min")
    private long min;

    public long getMax() {
        return max;
    }

    public long getMin() {
        return min;
    }
}
