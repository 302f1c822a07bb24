package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Default watermark image drawn on shared stickers and where it goes.
 */
public class DefaultStickerWatermarkDetails {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("position")
    private Position position;

    public String getUrl() {
        return url;
    }

    public Position getPosition() {
        return position;
    }
}
