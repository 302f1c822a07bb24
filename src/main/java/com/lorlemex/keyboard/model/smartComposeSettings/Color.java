package com.lorlemex.keyboard.model.smartComposeSettings;

import ae.a_2;
import ae.c_2;

/**
 * Holds the two strings exactly as assigned, unparsed. Either one may be null.
 */
public class Color {

    @a_2
    @c_2("dark")
    private String dark;

    @a_2
    @c_2("light")
    private String light;

    public String getDark() {
        return this.dark;
    }

    public String getLight() {
        return this.light;
    }

    public void setDark(String dark) {
        this.dark = dark;
    }

    public void setLight(String light) {
        this.light = light;
    }
}
