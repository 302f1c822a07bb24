package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class KeyboardFontSettings {
    @a_2
    @c_2("enable")
    private Boolean enable;

    @a_2
    @c_2("fontFetchInterval")
    private long fontFetchInterval;

    public long getFontFetchInterval() {
        return fontFetchInterval;
    }

    /**
     * Returns the boxed Boolean, which is null when enable was never set. Using the result
     * directly in a condition then throws.
     */
    public Boolean isEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setFontFetchInterval(long fontFetchInterval) {
        this.fontFetchInterval = fontFetchInterval;
    }

}
