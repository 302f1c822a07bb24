package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The field adoptionPromptText carries the SerializedName string promptText. maxCount is a boxed
 * Integer and may be null, while enable is a primitive defaulting to false.
 */
public class KBFontsPromptSettings {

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
