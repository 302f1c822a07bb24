package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * These are three plain strings for one feature entry. Nothing here validates the URL, and every
 * getter returns null until its value is set.
 */
public class Features {
    @a_2
    @c_2("bannerGifUrl")
    private String bannerGifUrl;
    @a_2
    @c_2("highlightedText")
    private String highlightedText;
    @a_2
    @c_2("regularText")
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
