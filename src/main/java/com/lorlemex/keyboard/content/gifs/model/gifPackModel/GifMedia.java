package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One rendition of a GIF: its file and size in pixels.
 */
public class GifMedia {

    @Expose
    @SerializedName("file")
    private ImageSource file;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;

    public ImageSource getFile() {
        return file;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
