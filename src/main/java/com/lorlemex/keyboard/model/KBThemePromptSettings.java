package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The field adoptionPromptText carries the SerializedName string promptText. maxCount is boxed and
 * can be null; enable is primitive and starts as false.
 */
public  class KBThemePromptSettings {

    @Expose
    @SerializedName("promptText")
    private AdoptionPromptText adoptionPromptText;

    @Expose
    @SerializedName("enable")
    private boolean enable;

    @Expose
    @SerializedName("maxCount")
    private Integer maxCount;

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
