package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server default and setting name of contextual prompts.
 */
public class ContextualNudgeSettings {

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
