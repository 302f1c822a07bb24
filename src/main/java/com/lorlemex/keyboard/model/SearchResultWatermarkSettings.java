/*
 * Holds three values, left, top and width, read from JSON as boxed Floats.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResultWatermarkSettings {

    /**
     * The fields are boxed, so a missing JSON key leaves null and the getters pass that null on.
     * Unboxing it into a float throws NullPointerException. The setters take primitive floats, so
     * they can only store non-null values.
     */
    @SerializedName("left")
    @Expose
    Float left;

    @SerializedName("top")
    @Expose
    Float top;

    @SerializedName("width")
    @Expose
    Float width;

    public Float getLeft() {
        return left;
    }

    public Float getTop() {
        return top;
    }

    public Float getWidth() {
        return width;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
