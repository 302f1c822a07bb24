package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * All six values are boxed Integers, so any getter may return null. Check for null before using
 * one in arithmetic.
 */
public class EmojiStickerShareSettings {
    @a_2
    @c_2("longPressDetectInterval")
    private Integer longPressDetectInterval;
    /**
     * Nothing here ties maxEmojiWidth to minEmojiWidth or watermarkMinEmojiWidth. The setters
     * store whatever they receive.
     */
    @a_2
    @c_2("maxEmojiWidth")
    private Integer maxEmojiWidth;
    @a_2
    @c_2("minEmojiWidth")
    private Integer minEmojiWidth;
    @a_2
    @c_2("numPhases")
    private Integer numPhases;
    @a_2
    @c_2("shareTimeoutInterval")
    private Integer shareTimeoutInterval;
    /**
     * Unlike the other fields, this one is package-private, so classes in this package can read or
     * write it directly.
     */
    @a_2
    @c_2("watermarkMinEmojiWidth")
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
