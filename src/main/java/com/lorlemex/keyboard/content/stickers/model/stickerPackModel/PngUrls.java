/*
 * Holds a PNG url and the url of its text-free variant, read by Gson from the keys url and
 * withoutTextURL. Unlike Png, this class is not Parcelable.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PngUrls {

    public String getUrl() {
        return url;
    }

    public String getWithoutTextUrl() {
        return withoutTextUrl;
    }

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("withoutTextURL")
    private String withoutTextUrl;
}
