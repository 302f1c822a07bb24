package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Placement of a watermark as fractions of the sticker size; each stays null when left out.
 */
public class Position {

    @Expose
    @SerializedName("x")
    private Float x;

    @Expose
    @SerializedName("y")
    private Float y;

    @Expose
    @SerializedName("width")
    private Float width;

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getWidth() {
        return width;
    }
}
