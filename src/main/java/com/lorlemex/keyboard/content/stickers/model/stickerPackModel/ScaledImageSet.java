/*
 * Groups one scaled image's PNG, JPEG and WebP entries with its width and height, parsed by Gson.
 * Its png field uses the Parcelable Png type, while jpg uses the plain JpgUrls type; the class
 * itself is not Parcelable.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScaledImageSet {

    public JpgUrls getJpg() {
        return jpg;
    }

    public Png getPng() {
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
    private Png png;
    @Expose
    @SerializedName("jpg")
    private JpgUrls jpg;
    @Expose
    @SerializedName("webp")
    private Webp webp;
    @Expose
    @SerializedName("width")
    private Integer width;

    @Expose
    @SerializedName("height")
    private Integer height;
}
