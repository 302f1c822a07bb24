/*
 * Holds two strings, dark and light, bound from JSON keys with the same names; either is null when
 * missing. SuggestedTextStyle uses this type for both of its colors.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextColor {
    @SerializedName("dark")
    @Expose
    private String dark;
    @SerializedName("light")
    @Expose
    private String light;

    public String getDark() {
        return dark;
    }

    public String getLight() {
        return light;
    }

    public void setDark(String dark) {
        this.dark = dark;
    }

    public void setLight(String light) {
        this.light = light;
    }
}
