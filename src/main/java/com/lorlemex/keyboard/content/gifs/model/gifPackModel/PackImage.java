package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A pack image (banner or png icon); its file is in source.
 */
public class PackImage {

    @Expose
    @SerializedName("source")
    private ImageSource source;

    public ImageSource getSource() {
        return source;
    }
}
