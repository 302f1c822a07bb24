/*
 * Holds an enable flag, an optional maximum count and an AdoptionPromptText object that Gson reads
 * from JSON.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentPromptSettings {

    @SerializedName("enable")
    @Expose
    private boolean enable;

    /**
     * Boxed, so it is null when absent rather than 0.
     */
    @SerializedName("maxCount")
    @Expose
    private Integer maxCount;

    /**
     * The JSON key is promptText while the Java field and accessors use adoptionPromptText; only
     * the annotation links them.
     */
    @SerializedName("promptText")
    @Expose
    private AdoptionPromptText adoptionPromptText;

    public AdoptionPromptText getAdoptionPromptText() {
        return adoptionPromptText;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAdoptionPromptText(AdoptionPromptText adoptionPromptText) {
        this.adoptionPromptText = adoptionPromptText;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }
}
