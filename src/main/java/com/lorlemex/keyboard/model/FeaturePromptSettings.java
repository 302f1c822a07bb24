package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * Colors are kept as strings and repeatSessionCount as a boxed Integer. All three are null until
 * set, and no color format is checked.
 */
public class FeaturePromptSettings {


    @a_2
    @c_2("promptBackgroundColor")
    private String promptBackgroundColor;
    @a_2
    @c_2("promptTextColor")
    private String promptTextColor;
    @a_2
    @c_2("repeatSessionCount")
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
