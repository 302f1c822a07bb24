/*
 * Wraps a single boxed enable flag that is null until set, so callers must check for null before
 * unboxing it.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardFontStickerSettings {
    @Expose
    @SerializedName("enable")
    private Boolean enable;

    public Boolean isEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

}
