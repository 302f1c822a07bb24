/*
 * Gson-mapped pair of strings for dark and light appearance, held by Package; the values are kept
 * as given, unparsed, and are null when their key is absent.
 */
package com.lorlemex.keyboard.model.smartComposeSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Color {

    @Expose
    @SerializedName("dark")
    private String dark;

    @Expose
    @SerializedName("light")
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
