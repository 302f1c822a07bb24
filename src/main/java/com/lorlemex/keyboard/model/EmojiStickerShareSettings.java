/*
 * Holds Gson-mapped numbers for sharing emoji as stickers: a long-press detect interval, minimum
 * and maximum emoji widths, a phase count, a share timeout and a minimum width for watermarking.
 * Every field is a boxed Integer with a getter and setter, so any value absent from the JSON
 * arrives as null.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmojiStickerShareSettings {
    @Expose
    @SerializedName("longPressDetectInterval")
    private Integer longPressDetectInterval;
    /**
     * Nothing here checks that minEmojiWidth is at most maxEmojiWidth, or that either is positive,
     * so code using them gets exactly what the JSON held.
     */
    @Expose
    @SerializedName("maxEmojiWidth")
    private Integer maxEmojiWidth;
    @Expose
    @SerializedName("minEmojiWidth")
    private Integer minEmojiWidth;
    @Expose
    @SerializedName("numPhases")
    private Integer numPhases;
    @Expose
    @SerializedName("shareTimeoutInterval")
    private Integer shareTimeoutInterval;
    /**
     * Unlike the other fields, this one is package-private, so same-package code can read or write
     * it without the accessors.
     */
    @Expose
    @SerializedName("watermarkMinEmojiWidth")
    Integer watermarkMinEmojiWidth;

    public Integer getLongPressDetectInterval() {
        return longPressDetectInterval;
    }

    public Integer getMaxEmojiWidth() {
        return maxEmojiWidth;
    }

    public Integer getMinEmojiWidth() {
        return minEmojiWidth;
    }

    public Integer getNumPhases() {
        return numPhases;
    }

    public Integer getShareTimeoutInterval() {
        return shareTimeoutInterval;
    }

    public Integer getWatermarkMinEmojiWidth() {
        return watermarkMinEmojiWidth;
    }

    public void setLongPressDetectInterval(Integer longPressDetectInterval) {
        this.longPressDetectInterval = longPressDetectInterval;
    }

    public void setMaxEmojiWidth(Integer maxEmojiWidth) {
        this.maxEmojiWidth = maxEmojiWidth;
    }

    public void setMinEmojiWidth(Integer minEmojiWidth) {
        this.minEmojiWidth = minEmojiWidth;
    }

    public void setNumPhases(Integer numPhases) {
        this.numPhases = numPhases;
    }

    public void setShareTimeoutInterval(Integer shareTimeoutInterval) {
        this.shareTimeoutInterval = shareTimeoutInterval;
    }

    public void setWatermarkMinEmojiWidth(Integer watermarkMinEmojiWidth) {
        this.watermarkMinEmojiWidth = watermarkMinEmojiWidth;
    }
}
