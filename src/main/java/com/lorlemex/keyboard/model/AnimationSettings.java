/*
 * Gson fills this single duration from the durationMs key; being boxed, it stays null when that
 * key is absent.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimationSettings {

    @SerializedName("durationMs")
    @Expose
    private Integer durationMs;

    public Integer getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(Integer durationMs) {
        this.durationMs = durationMs;
    }
}
