/*
 * Holds a prompt configuration that Gson reads from JSON: a boxed enable flag, a boxed maximum
 * count, a HeadCreatePrompt text object and a list of image strings.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateBobbleHeadPromptSettings {

    /**
     * Boxed fields stay null when their keys are absent, so unboxing enable or maxCount without a
     * check can throw.
     */
    @SerializedName("enable")
    @Expose
    private Boolean enable;
    @SerializedName("maxCount")
    @Expose
    private Integer maxCount;
    @SerializedName("promptText")
    @Expose
    private HeadCreatePrompt promptText;
    /**
     * The explicit null matches the default; Gson replaces it when the key is present, and a JSON
     * empty array yields an empty list rather than null.
     */
    @SerializedName("promptImages")
    @Expose
    private List<String> promptImages = null;

    /**
     * @return The enable
     */
    public Boolean getEnable() {
        return enable;
    }

    /**
     * @param enable The enable
     */
    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    /**
     * @return The maxCount
     */
    public Integer getMaxCount() {
        return maxCount;
    }

    /**
     * @param maxCount The maxCount
     */
    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * @return The promptText
     */
    public HeadCreatePrompt getPromptText() {
        return promptText;
    }

    /**
     * @param promptText The promptText
     */
    public void setPromptText(HeadCreatePrompt promptText) {
        this.promptText = promptText;
    }

    /**
     * @return The promptImages
     */
    public List<String> getPromptImages() {
        return promptImages;
    }

    /**
     * @param promptImages The promptImages
     */
    public void setPromptImages(List<String> promptImages) {
        this.promptImages = promptImages;
    }
}
