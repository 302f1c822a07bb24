/*
 * Mutable record of one sticker tied to a match event: the event name, a URL plus WebP and GIF
 * image URLs, JSON arrays of impression and share trackers, a campaign id, a content id and type,
 * a display duration and a deeplink. Every value comes from the constructor and can be read or
 * replaced one at a time through getters and setters. Match holds one such event and a list of
 * branded ones.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import org.json.JSONArray;

public class StickerEvent {
    String event;
    String url;
    String stickerWebpUrl;
    String stickerGifUrl;
    /**
     * The JSONArray objects passed in are kept as they are, not copied, so edits made by the
     * caller or through the getters change this event too.
     */
    JSONArray impressionTrackers;
    JSONArray shareTrackers;
    String brandCampaignId;
    String contentType;
    String contentId;
    /**
     * Stored as an int with no range check, so zero or negative values pass through unchanged.
     */
    int displayDurationMs;
    String deeplink;

    /**
     * Parameter order differs from field order: contentId and contentType come first and deeplink
     * last, so positional callers must follow this order.
     */
    public StickerEvent(String contentId, String contentType, String event, String url, String stickerWebpUrl,
                        String stickerGifUrl, JSONArray impressionTrackers, JSONArray shareTrackers, String brandCampaignId,
                        int displayDurationMs, String deeplink) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.event = event;
        this.url = url;
        this.stickerWebpUrl = stickerWebpUrl;
        this.stickerGifUrl = stickerGifUrl;
        this.impressionTrackers = impressionTrackers;
        this.shareTrackers = shareTrackers;
        this.brandCampaignId = brandCampaignId;
        this.displayDurationMs = displayDurationMs;
        this.deeplink = deeplink;
    }

    public String getBrandCampaignId() {
        return brandCampaignId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getDisplayDurationMs() {
        return displayDurationMs;
    }

    public String getEvent() {
        return event;
    }

    public JSONArray getImpressionTrackers() {
        return impressionTrackers;
    }

    public JSONArray getShareTrackers() {
        return shareTrackers;
    }

    public String getStickerGifUrl() {
        return stickerGifUrl;
    }

    public String getStickerWebpUrl() {
        return stickerWebpUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setBrandCampaignId(String brandCampaignId) {
        this.brandCampaignId = brandCampaignId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDisplayDurationMs(int displayDurationMs) {
        this.displayDurationMs = displayDurationMs;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setImpressionTrackers(JSONArray impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public void setShareTrackers(JSONArray shareTrackers) {
        this.shareTrackers = shareTrackers;
    }

    public void setStickerGifUrl(String stickerGifUrl) {
        this.stickerGifUrl = stickerGifUrl;
    }

    public void setStickerWebpUrl(String stickerWebpUrl) {
        this.stickerWebpUrl = stickerWebpUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
