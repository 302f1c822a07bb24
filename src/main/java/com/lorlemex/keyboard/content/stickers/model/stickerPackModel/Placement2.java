/*
 * Holds a placement box parsed by Gson: x, y, width, height and an angle. Each value is a nullable
 * Integer, so callers must check for an absent key before unboxing. There are getters for every
 * field except angle.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Placement2 {
    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    @Expose
    @SerializedName("x")
    private Integer x;

    @Expose
    @SerializedName("y")
    private Integer y;

    @Expose
    @SerializedName("width")
    private Integer width;

    @Expose
    @SerializedName("height")
    private Integer height;

    @Expose
    @SerializedName("angle")
    private Integer angle;
}
