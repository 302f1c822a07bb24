package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Text of the indicator shown on premium content.
 */
public class PremiumContentIndicatorDetails {

    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
