/*
 * Maps a JSON object into Gson-annotated fields: an enable flag plus separate icon URLs for the
 * dark and light themes.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmojiRowAdditionalEmojisIconSettings {
    /**
     * Fields are package-private, so code in the same package can read or write them without going
     * through the accessors.
     */
    @Expose
    @SerializedName("darkThemeIconURL")
    String darkThemeIconURL;
    /**
     * Primitive boolean, so a missing "enable" key reads as false instead of null.
     */
    @Expose
    @SerializedName("enable")
    boolean enable;

    @Expose
    @SerializedName("lightThemeIconURL")
    String lightThemeIconURL;

    public String getDarkThemeIconURL() {
        return darkThemeIconURL;
    }

    public String getLightThemeIconURL() {
        return lightThemeIconURL;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDarkThemeIconURL(String darkThemeIconURL) {
        this.darkThemeIconURL = darkThemeIconURL;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLightThemeIconURL(String lightThemeIconURL) {
        this.lightThemeIconURL = lightThemeIconURL;
    }
}
