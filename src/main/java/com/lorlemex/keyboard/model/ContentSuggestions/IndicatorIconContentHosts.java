/*
 * Holds two strings from JSON for indicator icon content hosts, one under animatedSticker and one
 * under sticker. Either is null when its key is absent.
 */
package com.lorlemex.keyboard.model.ContentSuggestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IndicatorIconContentHosts {

    @Expose
    @SerializedName("animatedSticker")
    private String animatedSticker;
    @Expose
    @SerializedName("sticker")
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
