package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Default state and setting name of auto-opening the suggestion drawer.
 */
public class AutoOpenSuggestionDrawerSettingDetails {

    @Expose
    @SerializedName("enable")
    private boolean enable;

    @Expose
    @SerializedName("name")
    private String name;

    public boolean isEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }
}
