package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import ae.a_2;
import ae.c_2;

import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

import stickerpack.StickerPackInfo;

/**
 * Model for one sticker pack. Each field carries a key string in its annotations, and only some
 * fields have getters.
 */
public class StickerPack2 {
    @a_2
    @c_2("id")
    private Integer stickerPackId;

    @a_2
    @c_2("provider")
    private String provider;

    @a_2
    @c_2("stickerPack")
    private StickerPackInfo stickerPack;

    @a_2
    @c_2("gender")
    private String gender;

    @a_2
    @c_2("sku")
    private String sku;

    @a_2
    @c_2("url")
    private String url;

    @a_2
    @c_2("layers")
    private List<String> layers;

    @a_2
    @c_2("uri")
    private String uri;

    @a_2
    @c_2("rawResourcesURL")
    private String rawResourcesUrl;

    /**
     * Starts false, so a pack that never sets this value reports no head support.
     */
    @a_2
    @c_2("isHeadSupported")
    private boolean headSupported = false;

    @a_2
    @c_2("customHeadDetails")
    private HeadStyle customHeadDetails;

    @a_2
    @c_2("customTextDetails")
    private CustomTextDetails customTextDetails;

    @a_2
    @c_2("fixedWidthMedium")
    private ImageSet mediumImage;

    @a_2
    @c_2("fixedWidthTiny")
    private ScaledImageSet tinyImage;

    @a_2
    @c_2("impressionTrackers")
    private List<ImpressionTracker> impressionTrackers;

    @a_2
    @c_2("shareTrackers")
    private List<ImpressionTracker> shareTrackers;

    /**
     * Starts true, so watermarking stays on unless the value is set to false.
     */
    @a_2
    @c_2("enableWatermark")
    private boolean watermarkEnabled = true;

    @a_2
    @c_2("watermarkDetails")
    private WatermarkDetails watermarkDetails;

    @a_2
    @c_2("watermarkType")
    private String watermarkType;

    public CustomTextDetails getCustomTextDetails() {
        return customTextDetails;
    }

    public ImageSet getMediumImage() {
        return mediumImage;
    }

    public ScaledImageSet getTinyImage() {
        return tinyImage;
    }

    /**
     * Returns the boxed field, which is null when no id was set.
     */
    public Integer getId() {
        return stickerPackId;
    }

    public WatermarkDetails getWatermarkDetails() {
        return watermarkDetails;
    }

    public String getWatermarkType() {
        return watermarkType;
    }

    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }
}
