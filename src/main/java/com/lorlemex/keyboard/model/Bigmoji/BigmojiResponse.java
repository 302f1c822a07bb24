/*
 * Holds one parsed Bigmoji payload as three lists, images, sounds and watermarks, which Gson fills
 * from the JSON keys of the same names.
 */
package com.lorlemex.keyboard.model.Bigmoji;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BigmojiResponse {

    /**
     * Each list starts as null and stays null when its key is absent from the JSON, so callers
     * must null-check before iterating.
     */
    @Expose
    @SerializedName("watermarks")
    private List<Watermark> watermarks = null;
    @Expose
    @SerializedName("sounds")
    private List<Sound> sounds = null;
    @Expose
    @SerializedName("images")
    private List<Image> images = null;

    public List<Image> getImages() {
        return images;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    public List<Watermark> getWatermarks() {
        return watermarks;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setSounds(List<Sound> sounds) {
        this.sounds = sounds;
    }

    public void setWatermarks(List<Watermark> watermarks) {
        this.watermarks = watermarks;
    }
}
