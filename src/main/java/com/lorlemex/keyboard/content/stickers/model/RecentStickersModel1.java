package com.lorlemex.keyboard.content.stickers.model;

/**
 * A sticker the user sent, one row of table RecentStickersModel1 (keyed by the sticker id). url
 * is a web url, or the path of a saved copy.
 */
public class RecentStickersModel1 {
    private final String stickerId;
    private final Integer id;
    private final String url;
    private final int packId;
    private final Integer width;
    private final Integer height;
    private long timestamp = System.currentTimeMillis();

    public RecentStickersModel1(String stickerId, Integer id, String url, int packId, Integer width, Integer height) {
        this.stickerId = stickerId;
        this.id = id;
        this.url = url;
        this.packId = packId;
        this.width = width;
        this.height = height;
    }

    public String getStickerId() {
        return stickerId;
    }

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getPackId() {
        return packId;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
