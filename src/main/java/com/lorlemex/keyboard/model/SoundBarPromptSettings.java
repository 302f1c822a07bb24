/*
 * Holds an enable flag, a maxCount limit and the prompt text, all bound from JSON.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoundBarPromptSettings {

    @SerializedName("enable")
    @Expose
    private boolean enable;
    /**
     * Boxed, so it is null when the key is missing, whereas the primitive enable reads false.
     */
    @SerializedName("maxCount")
    @Expose
    private Integer maxCount;
    /**
     * The JSON key is "text" while the field and its accessors are named adoptionPromptText.
     * Renaming the field keeps the mapping, but changing the annotation breaks it.
     */
    @SerializedName("text")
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
