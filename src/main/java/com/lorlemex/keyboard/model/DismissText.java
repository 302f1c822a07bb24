package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Dismiss button text of the sound bar; null when the config leaves it out.
 */
public class DismissText {

    @Expose
    @SerializedName("en")
    private String en;

    public String getEn() {
        return en;
    }
}
