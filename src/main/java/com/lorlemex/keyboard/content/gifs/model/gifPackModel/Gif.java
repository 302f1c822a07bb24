package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One GIF of a pack: its primary media, and a fallback used when the primary one has no file. A
 * Gif made with the no-argument constructor has neither; the detail grid uses such blanks to fill
 * its last row.
 */
public class Gif {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("primaryMedia")
    private GifMedia primaryMedia;
    @Expose
    @SerializedName("fallbackMedia")
    private GifMedia fallbackMedia;

    public Integer getId() {
        return id;
    }

    public GifMedia getPrimaryMedia() {
        return primaryMedia;
    }

    public GifMedia getFallbackMedia() {
        return fallbackMedia;
    }
}
