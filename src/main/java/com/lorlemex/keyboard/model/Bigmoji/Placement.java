/*
 * Describes one watermark placement: an overlay image URL with its left and top position and its
 * width, read by Gson from the same-named JSON keys.
 */
package com.lorlemex.keyboard.model.Bigmoji;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Placement {

    /**
     * The numbers are boxed Double, so any absent key gives null, and callers must check before
     * unboxing them for layout math.
     */
    @Expose
    @SerializedName("left")
    private Double left;
    @Expose
    @SerializedName("top")
    private Double top;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("width")
    private Double width;

    public Double getLeft() {
        return left;
    }

    public Double getTop() {
        return top;
    }

    public String getUrl() {
        return url;
    }

    public Double getWidth() {
        return width;
    }

    public void setLeft(Double left) {
        this.left = left;
    }

    public void setTop(Double top) {
        this.top = top;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Double width) {
        this.width = width;
    }
}
