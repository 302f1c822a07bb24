package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class KeyboardFontStickerSettings {
    @a_2
    @c_2("enable")
    private Boolean enable;

    /**
     * May return null, and unboxing a null in a condition throws NullPointerException.
     */
    public Boolean isEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

}
