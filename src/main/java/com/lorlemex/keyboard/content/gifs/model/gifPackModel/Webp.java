package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Webp rendition of a GIF: its url and size.
 */
public class Webp {

    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
