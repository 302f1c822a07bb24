package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Name and banner address of the premium bigmoji pack.
 */
public class BannerDetails {

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("url")
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
