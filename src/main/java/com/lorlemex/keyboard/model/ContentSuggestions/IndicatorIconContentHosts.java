package com.lorlemex.keyboard.model.ContentSuggestions;

import ae.a_2;
import ae.c_2;

/**
 * Both strings stay null when never set, and the getters return them without any fallback value.
 */
public class IndicatorIconContentHosts {

    @a_2
    @c_2("animatedSticker")
    private String animatedSticker;
    @a_2
    @c_2("sticker")
    private String sticker;

    public String getAnimatedSticker() {
        return animatedSticker;
    }

    public String getSticker() {
        return sticker;
    }

    public void setAnimatedSticker(String animatedSticker) {
        this.animatedSticker = animatedSticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }
}
