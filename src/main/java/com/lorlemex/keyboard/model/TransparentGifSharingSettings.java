/*
 * Holds an on/off flag, width and height, a list of strings named packages, and a WebP size limit,
 * all bound from JSON keys with the same names. Every field is a boxed or reference type, so any
 * key missing from the JSON leaves its field null.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransparentGifSharingSettings {

    /**
     * Boxed Boolean, so it has three states: true, false, or null when absent. Using getEnable()
     * directly in an if statement unboxes it and throws NullPointerException when it is null.
     */
    @SerializedName("enable")
    @Expose
    private Boolean enable;

    @SerializedName("width")
    @Expose
    private Integer width;

    @SerializedName("height")
    @Expose
    private Integer height;

    @SerializedName("packages")
    @Expose
    private List<String> packages;

    @SerializedName("webpMaxFileSize")
    @Expose
    private Integer webpMaxFileSize;

    public Boolean getEnable() {
        return enable;
    }

    public Integer getHeight() {
        return height;
    }

    public List<String> getPackages() {
        return packages;
    }

    public Integer getWebpMaxFileSize() {
        return webpMaxFileSize;
    }

    public Integer getWidth() {
        return width;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }

    public void setWebpMaxFileSize(Integer webpMaxFileSize) {
        this.webpMaxFileSize = webpMaxFileSize;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
