package com.lorlemex.keyboard.content.gifs.model;

/**
 * A recently sent GIF, one row of RecentGifsModel. gifPackId is 0 for GIFs kept outside a pack.
 */
public class GifTagRecord {

    private final Integer id;
    private final String url;
    private final Integer width;
    private final Integer height;
    private int gifPackId;
    private long timestamp = System.currentTimeMillis();

    public GifTagRecord(Integer id, String url, Integer width, Integer height) {
        this.id = id;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public int getGifPackId() {
        return gifPackId;
    }

    public void setGifPackId(int gifPackId) {
        this.gifPackId = gifPackId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
