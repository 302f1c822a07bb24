package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * Holds a pair of strings labelled dark and light. Either may be null.
 */
public class TextColor {
    @FieldLabel("dark")
    @CampaignList
    private String dark;
    @FieldLabel("light")
    @CampaignList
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
