/*
 * Maps three JSON strings into private fields with getters and setters: a banner GIF URL,
 * highlighted text and regular text.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Features {
    @Expose
    @SerializedName("bannerGifUrl")
    private String bannerGifUrl;
    /**
     * Highlighted and regular text are kept apart, and any combining or styling of them happens
     * outside this class. Either may be null if its key is absent.
     */
    @Expose
    @SerializedName("highlightedText")
    private String highlightedText;
    @Expose
    @SerializedName("regularText")
    private String regularText;

    public String getBannerGifUrl() {
        return bannerGifUrl;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public String getRegularText() {
        return regularText;
    }

    public void setBannerGifUrl(String bannerGifUrl) {
        this.bannerGifUrl = bannerGifUrl;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public void setRegularText(String regularText) {
        this.regularText = regularText;
    }
}
