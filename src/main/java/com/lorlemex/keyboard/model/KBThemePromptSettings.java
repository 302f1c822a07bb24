package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * The field adoptionPromptText carries the c_2 string promptText. maxCount is boxed and can be
 * null; enable is primitive and starts as false.
 */
public  class KBThemePromptSettings {

    @a_2
    @c_2("promptText")
    private AdoptionPromptText adoptionPromptText;

    @a_2
    @c_2("enable")
    private boolean enable;

    @a_2
    @c_2("maxCount")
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
