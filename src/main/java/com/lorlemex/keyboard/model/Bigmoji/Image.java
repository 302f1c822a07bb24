/*
 * Describes one Bigmoji image entry as Gson reads it. It carries the entry's identity (imageId,
 * sku), the emojis it matches, and media sources given as GIF and WebP objects or as URLs. It also
 * holds a priority, tracker lists for impressions and shares, and watermark settings. Every field
 * maps to the JSON key named in its SerializedName, and the class only stores and returns values,
 * with no checks or defaults beyond Java's own.
 */
package com.lorlemex.keyboard.model.Bigmoji;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

public class Image {

    /**
     * The JSON key is imageId whatever the field is called, since SerializedName sets the key;
     * renaming the field leaves parsing unchanged, while changing the annotation string changes
     * which key is read.
     */
    @Expose
    @SerializedName("imageId")
    private String ImageId;
    @Expose
    @SerializedName("sku")
    private String sku;
    @Expose
    @SerializedName("emojis")
    private List<String> emojis = null;
    @Expose
    @SerializedName("gif")
    private Gif gif;
    @Expose
    @SerializedName("gifURL")
    private String gifURL;
    /**
     * Priority is a primitive long, so an absent or null priority reads as 0 rather than null.
     */
    @Expose
    @SerializedName("priority")
    private long priority;
    @Expose
    @SerializedName("shareTrackers")
    private List<ImpressionTracker> shareTrackers;
    /**
     * This field is a boxed Boolean, as is enableWatermark below, so an absent key leaves null.
     * getBranded and getEnableWatermark can therefore return null, and unboxing that in a
     * condition throws NullPointerException.
     */
    @Expose
    @SerializedName("isBranded")
    private Boolean isBranded;
    @Expose
    @SerializedName("impressionTrackers")
    private List<ImpressionTracker> impressionTrackers;
    @Expose
    @SerializedName("watermarkDetails")
    private WatermarkDetails watermarkDetails;
    @Expose
    @SerializedName("enableWatermark")
    private Boolean enableWatermark;
    @Expose
    @SerializedName("watermarkType")
    private String watermarkType;
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * Uses the Webp type from the gif pack model package rather than one in this package, so
     * changes to that class affect how this field parses.
     */
    @Expose
    @SerializedName("webp")
    private com.lorlemex.keyboard.content.gifs.model.gifPackModel.Webp webp;
    @Expose
    @SerializedName("webpURL")
    private String webpURL;

    /**
     * Returns isBranded; the getter drops the "is" prefix, so bean-style tools see a property
     * named branded.
     */
    public Boolean getBranded() {
        return isBranded;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public Boolean getEnableWatermark() {
        return enableWatermark;
    }


    public Gif getGif() {
        return gif;
    }

    public String getGifURL() {
        return gifURL;
    }

    public String getImageId() {
        return ImageId;
    }

    public List<ImpressionTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public long getPriority() {
        return priority;
    }

    public List<ImpressionTracker> getShareTrackers() {
        return shareTrackers;
    }

    public String getSku() {
        return sku;
    }

    public String getUrl() {
        return url;
    }

    public WatermarkDetails getWatermarkDetails() {
        return watermarkDetails;
    }

    public String getWatermarkType() {
        return watermarkType;
    }

    public com.lorlemex.keyboard.content.gifs.model.gifPackModel.Webp getWebp() {
        return webp;
    }

    public String getWebpURL() {
        return webpURL;
    }

    public void setBranded(Boolean branded) {
        isBranded = branded;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }

    public void setEnableWatermark(Boolean enableWatermark) {
        this.enableWatermark = enableWatermark;
    }

    public void setGif(Gif gif) {
        this.gif = gif;
    }

    public void setGifURL(String gifURL) {
        this.gifURL = gifURL;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setShareTrackers(List<ImpressionTracker> shareTrackers) {
        this.shareTrackers = shareTrackers;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWatermarkDetails(WatermarkDetails watermarkDetails) {
        this.watermarkDetails = watermarkDetails;
    }

    public void setWatermarkType(String watermarkType) {
        this.watermarkType = watermarkType;
    }

    public void setWebp(com.lorlemex.keyboard.content.gifs.model.gifPackModel.Webp webp) {
        this.webp = webp;
    }

    public void setWebpURL(String webpURL) {
        this.webpURL = webpURL;
    }
}
