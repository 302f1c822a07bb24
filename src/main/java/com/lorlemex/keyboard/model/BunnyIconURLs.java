package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * One icon URL per theme variant, dark and light; either is null when unset.
 */
public class BunnyIconURLs {

    @c_2("dark")
    @a_2
    private String dark;

    @c_2("light")
    @a_2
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
