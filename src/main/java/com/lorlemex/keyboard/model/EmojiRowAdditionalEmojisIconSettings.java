package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * Separate icon URLs are kept for the dark and light themes, and either may be null when unset.
 */
public class EmojiRowAdditionalEmojisIconSettings {
    @a_2
    @c_2("darkThemeIconURL")
    String darkThemeIconURL;
    /**
     * This is a primitive boolean, so an absent value reads as false rather than null.
     */
    @a_2
    @c_2("enable")
    boolean enable;

    @a_2
    @c_2("lightThemeIconURL")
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
