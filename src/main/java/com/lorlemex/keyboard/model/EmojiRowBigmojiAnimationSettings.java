/*
 * Groups a primitive enable flag with nested AnimationSettings and VisibilitySettings objects.
 * Gson fills each from the key named in its annotation.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmojiRowBigmojiAnimationSettings {
    /**
     * Nested objects stay null when their key is missing, even if enable is true, so code reading
     * them must check each one before use.
     */
    @Expose
    @SerializedName("animationSettings")
    private AnimationSettings animationSettings;
    /**
     * Defaults to false when the key is absent.
     */
    @Expose
    @SerializedName("enable")
    private boolean enable;
    @Expose
    @SerializedName("visibilitySettings")
    private VisibilitySettings visibilitySettings;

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
