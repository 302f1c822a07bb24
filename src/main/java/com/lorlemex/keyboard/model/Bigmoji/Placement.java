package com.lorlemex.keyboard.model.Bigmoji;

import ae.a_2;
import ae.c_2;

/**
 * All four numbers are boxed Double and may be null; unboxing an unset one into a double throws
 * NullPointerException.
 */
public class Placement {

    @a_2
    @c_2("left")
    private Double left;
    @a_2
    @c_2("top")
    private Double top;
    @a_2
    @c_2("url")
    private String url;
    @a_2
    @c_2("width")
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
