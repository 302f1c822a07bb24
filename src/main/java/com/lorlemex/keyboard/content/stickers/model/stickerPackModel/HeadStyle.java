/*
 * Maps a head style entry from JSON: a head type, three color strings, a placement box, and the
 * original height and width. The class declares no accessors and does not implement Parcelable;
 * Gson fills its private fields directly.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeadStyle {
    @Expose
    @SerializedName("headType")
    private String headType;

    @Expose
    @SerializedName("mainColor")
    private String mainColor;

    @Expose
    @SerializedName("shadeColor")
    private String shadeColor;

    @Expose
    @SerializedName("highlightColor")
    private String highlightColor;

    @Expose
    @SerializedName("position")
    private Placement2 position;

    @Expose
    @SerializedName("originalHeight")
    private Integer originalHeight;

    @Expose
    @SerializedName("originalWidth")
    private Integer originalWidth;
}
