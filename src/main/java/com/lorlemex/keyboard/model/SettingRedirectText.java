package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Text of the sound bar link to its setting; null when the config leaves it out.
 */
public class SettingRedirectText {

    @Expose
    @SerializedName("en")
    private String en;

    public String getEn() {
        return en;
    }
}
