package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The url of one image file.
 */
public class ImageSource {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
