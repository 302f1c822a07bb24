package com.lorlemex.keyboard.database.room.model;

/**
 * One row of the URLModel table: a remote address and the local file it was saved to.
 */
public class URLModel {
    private String url;

    private String localPath;

    public URLModel(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
