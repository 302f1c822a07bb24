/*
 * Holds a type string and an int maxCount read from JSON.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TypingState {
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * This field is primitive, so a missing key reads as 0, while a missing type reads as null.
     */
    @SerializedName("maxCount")
    @Expose
    private int maxCount;

    public int getMaxCount() {
        return maxCount;
    }

    public String getType() {
        return type;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setType(String type) {
        this.type = type;
    }
}
