/*
 * Holds Gson-mapped prompt styling: a background color and a text color as strings, plus a boxed
 * repeat session count. Each field has a getter and setter.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturePromptSettings {


    @Expose
    @SerializedName("promptBackgroundColor")
    private String promptBackgroundColor;
    @Expose
    @SerializedName("promptTextColor")
    private String promptTextColor;
    /**
     * Integer rather than int, so an absent repeatSessionCount yields null, and unboxing it
     * without a check throws NullPointerException.
     */
    @Expose
    @SerializedName("repeatSessionCount")
    private Integer repeatSessionCount;

    public String getPromptBackgroundColor() {
        return promptBackgroundColor;
    }

    public String getPromptTextColor() {
        return promptTextColor;
    }

    public Integer getRepeatSessionCount() {
        return repeatSessionCount;
    }

    public void setPromptBackgroundColor(String promptBackgroundColor) {
        this.promptBackgroundColor = promptBackgroundColor;
    }

    public void setPromptTextColor(String promptTextColor) {
        this.promptTextColor = promptTextColor;
    }

    public void setRepeatSessionCount(Integer repeatSessionCount) {
        this.repeatSessionCount = repeatSessionCount;
    }
}
