package com.lorlemex.keyboard.content.gifMovies.data.models;

/**
 * One row of the ContentSearchedModel table: a text the user searched, the search view it came
 * from and when. id is assigned by the table.
 */
public class ContentSearchedModel {
    private Long id;

    private String gifText;

    private String comeFrom;

    private long timeStamp;

    public ContentSearchedModel(Long id, String gifText, String comeFrom, long timeStamp) {
        this.id = id;
        this.gifText = gifText;
        this.comeFrom = comeFrom;
        this.timeStamp = timeStamp;
    }

    public Long getId() {
        return id;
    }

    public String getGifText() {
        return gifText;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
