/*
 * Holds one sticker entry as Gson maps it from JSON, with each exposed field filled from the key
 * named in its annotation. Its image accessors pick the PNG set first, across the tiny and medium
 * renditions, and fall back to the JPG set only when neither rendition has a PNG. Width and height
 * come only from the medium rendition. The device copy path is runtime-only state: it is set from
 * code and is never read from or written to JSON.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.lorlemex.keyboard.model.DefaultStickerWatermarkDetails;
import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;


public class StickerPack2 {
    @Expose
    @SerializedName("id")
    private Integer stickerPackId;

    @Expose
    @SerializedName("provider")
    private String provider;

    @Expose
    @SerializedName("stickerPack")
    private StickerPack stickerPack;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("sku")
    private String sku;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("layers")
    private List<String> layers;

    @Expose
    @SerializedName("uri")
    private String uri;

    @Expose
    @SerializedName("rawResourcesURL")
    private String rawResourcesUrl;

    /**
     * Stays false when the JSON omits the key, because Gson builds this class through its implicit
     * no-argument constructor, which runs the field initializers.
     */
    @Expose
    @SerializedName("isHeadSupported")
    private boolean headSupported = false;

    @Expose
    @SerializedName("customHeadDetails")
    private HeadStyle customHeadDetails;

    @Expose
    @SerializedName("customTextDetails")
    private CustomTextDetails customTextDetails;

    @Expose
    @SerializedName("fixedWidthMedium")
    private ImageSet mediumImage;

    @Expose
    @SerializedName("fixedWidthTiny")
    private ScaledImageSet tinyImage;

    @Expose
    @SerializedName("impressionTrackers")
    private List<ImpressionTracker> impressionTrackers;

    @Expose
    @SerializedName("shareTrackers")
    private List<ImpressionTracker> shareTrackers;

    /**
     * Defaults to true when the key is absent, for the same reason as headSupported.
     */
    @Expose
    @SerializedName("enableWatermark")
    private boolean watermarkEnabled = true;

    @Expose
    @SerializedName("watermarkDetails")
    private DefaultStickerWatermarkDetails watermarkDetails;

    @Expose
    @SerializedName("watermarkType")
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

    /** The PNG images; null when the sticker has none. */
    public StickerImages getPrimaryImages() {
        // Each size is looked up on its own, so one rendition may lack a PNG. For example, a tiny
        // PNG with no medium PNG gives StickerImages(tinyImage, null).
        Png tinyPng = tinyImage != null ? tinyImage.getPng() : null;
        PngUrls mediumPng = mediumImage != null ? mediumImage.getPng() : null;
        if (tinyPng == null && mediumPng == null) return null;
        return new StickerImages(tinyPng != null ? StickerImages.image(tinyPng.getUrl(), tinyPng.getWithoutTextUrl()) : null,
                mediumPng != null ? StickerImages.image(mediumPng.getUrl(), mediumPng.getWithoutTextUrl()) : null);
    }

    /** The JPG images, for stickers without PNGs; null when the sticker has none. */
    public StickerImages getFallbackImages() {
        // Mirrors getPrimaryImages for the JPG URLs: a size with no JPG leaves its slot null.
        JpgUrls tinyJpg = tinyImage != null ? tinyImage.getJpg() : null;
        JpgUrls mediumJpg = mediumImage != null ? mediumImage.getJpg() : null;
        if (tinyJpg == null && mediumJpg == null) return null;
        return new StickerImages(tinyJpg != null ? StickerImages.image(tinyJpg.getUrl(), tinyJpg.getWithoutTextUrl()) : null,
                mediumJpg != null ? StickerImages.image(mediumJpg.getUrl(), mediumJpg.getWithoutTextUrl()) : null);
    }

    public Integer getId() {
        return stickerPackId;
    }

    public DefaultStickerWatermarkDetails getWatermarkDetails() {
        return watermarkDetails;
    }

    public String getWatermarkType() {
        return watermarkType;
    }

    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }

    /** Where a copy of this sticker is kept on the device; null for a sticker only on the server. */
    private transient String localPath;

    /**
     * The backing field is transient, so Gson neither reads nor writes it. It holds a value only
     * after setLocalPath is called.
     */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The PNG images, else the JPG ones. */
    public StickerImages getImages() {
        // The fallback is chosen per sticker, not per size. A sticker with a tiny PNG and only a
        // medium JPG returns the PNG set with a null medium entry, and the medium JPG is not used.
        StickerImages png = getPrimaryImages();
        return png != null ? png : getFallbackImages();
    }

    /** Size of the medium image; null when unknown. */
    public Integer getWidth() {
        // The medium image is the only source of dimensions, so a sticker with only a tiny image
        // reports null for both width and height.
        return mediumImage != null ? mediumImage.getWidth() : null;
    }

    public Integer getHeight() {
        return mediumImage != null ? mediumImage.getHeight() : null;
    }
}
