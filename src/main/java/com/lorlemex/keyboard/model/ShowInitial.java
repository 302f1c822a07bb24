/*
 * Holds one long, minIntialSessionDuration, read from the JSON key with the same spelling. It
 * reads 0 when the key is absent, and TutorialSettings nests this object as showInitial.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowInitial {

    @SerializedName("minIntialSessionDuration")
    @Expose
    private long minIntialSessionDuration;

    public long getMinIntialSessionDuration() {
        return minIntialSessionDuration;
    }

    public void setMinIntialSessionDuration(long minIntialSessionDuration) {
        this.minIntialSessionDuration = minIntialSessionDuration;
    }
}
