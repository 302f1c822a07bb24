package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One icon URL per theme variant, dark and light; either is null when unset.
 */
public class BunnyIconURLs {

    @SerializedName("dark")
    @Expose
    private String dark;

    @SerializedName("light")
    @Expose
    private String light;

    /**
     * @return The dark
     */
    public String getDark() {
        return dark;
    }

    /**
     * @return The light
     */
    public String getLight() {
        return light;
    }

    /**
     * @param dark The dark
     */
    public void setDark(String dark) {
        this.dark = dark;
    }

    /**
     * @param light The light
     */
    public void setLight(String light) {
        this.light = light;
    }
}
