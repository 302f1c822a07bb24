/*
 * Holds one Gson-mapped "url" string from a JSON object.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerUrl {
    @Expose
    @SerializedName("url")
    private String url;
}
