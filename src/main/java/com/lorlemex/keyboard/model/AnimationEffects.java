package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A theme animation: its address, the keys it plays on and the downloaded file.
 */
public class AnimationEffects {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("keys")
    private String[] keys;

    @Expose
    @SerializedName("localPath")
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
