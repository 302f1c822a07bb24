package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server default and setting name of the live cricket score bar; each stays null when left out.
 */
public class LiveCricketScoreBarSettingDetails {

    @Expose
    @SerializedName("enable")
    private Boolean enable;

    @Expose
    @SerializedName("name")
    private String name;

    public Boolean getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }
}
