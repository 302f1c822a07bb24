package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * enable reads false when unset; maxCount is boxed and reads null.
 */
public class ContentPromptSettings {

    @c_2("enable")
    @a_2
    private boolean enable;

    @c_2("maxCount")
    @a_2
    private Integer maxCount;

    /**
     * The key is "promptText" while the field and accessors say adoptionPromptText.
     */
    @c_2("promptText")
    @a_2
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
