/*
 * Pairs a type string with a boxed maxCount; both are null when their keys are absent, so check
 * maxCount before unboxing it. Ordering holds lists of these.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NonTypingState {

    @Expose
    @SerializedName("maxCount")
    private Integer maxCount;

    @Expose
    @SerializedName("type")
    private String type;

    public Integer getMaxCount() {
        return maxCount;
    }

    public String getType() {
        return type;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setType(String type) {
        this.type = type;
    }

}
