package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Prompt text of an adoption prompt per language; a language the config leaves out reads null.
 */
public class AdoptionPromptText {

    @Expose
    @SerializedName("en")
    private String en;

    @Expose
    @SerializedName("hi")
    private String hi;

    @Expose
    @SerializedName("en_IN")
    private String en_IN;

    public String getEn() {
        return en;
    }

    public String getHi() {
        return hi;
    }

    public String getEn_IN() {
        return en_IN;
    }
}
