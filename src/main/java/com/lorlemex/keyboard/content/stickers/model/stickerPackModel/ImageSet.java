/*
 * Groups one image's PNG and JPEG url pairs, a WebP url, and its pixel width and height. Gson
 * fills them from the keys png, jpg, webp, width and height. A key absent from the JSON leaves its
 * field null.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageSet {

    public JpgUrls getJpg() {
        return jpg;
    }

    public PngUrls getPng() {
        return png;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    @Expose
    @SerializedName("png")
    private PngUrls png;
    @Expose
    @SerializedName("jpg")
    private JpgUrls jpg;
    @Expose
    @SerializedName("webp")
    private StickerUrl webp;
    @Expose
    @SerializedName("width")
    private Integer width;

    @Expose
    @SerializedName("height")
    private Integer height;
}
