package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class EmojiRowBigmojiAnimationSettings {
    @a_2
    @c_2("animationSettings")
    private AnimationSettings animationSettings;
    /**
     * enable is primitive and defaults to false, while the two nested settings objects stay null
     * until set.
     */
    @a_2
    @c_2("enable")
    private boolean enable;
    @a_2
    @c_2("visibilitySettings")
    private VisibilitySettings visibilitySettings;

    /**
     * The getters return the stored nested objects themselves, so changes made through them affect
     * this instance.
     */
    public AnimationSettings getAnimationSettings() {
        return animationSettings;
    }

    public VisibilitySettings getVisibilitySettings() {
        return visibilitySettings;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAnimationSettings(AnimationSettings animationSettings) {
        this.animationSettings = animationSettings;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setVisibilitySettings(VisibilitySettings visibilitySettings) {
        this.visibilitySettings = visibilitySettings;
    }

}
