/*
 * Holds five boxed Integer settings, two buffer sizes, a sync interval, an upload interval and an
 * upload file limit, plus a boxed enable flag. Each is read from the key that matches its field
 * name. An absent key leaves its field null, and each getter returns that null as is, so callers
 * must check before unboxing.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardSessionEventSettings {

    /**
     * This value and eventDataMemoryBufferSize are separate, each with its own getter and setter,
     * and nothing here relates one to the other.
     */
    @Expose
    @SerializedName("clientEventDataMemoryBufferSize")
    private Integer clientEventDataMemoryBufferSize;

    @Expose
    @SerializedName("enable")
    private Boolean enable;

    @Expose
    @SerializedName("eventDataMemoryBufferSize")
    private Integer eventDataMemoryBufferSize;

    @Expose
    @SerializedName("eventHandlerSyncInterval")
    private Integer eventHandlerSyncInterval;

    @Expose
    @SerializedName("eventUploadInterval")
    private Integer eventUploadInterval;

    @Expose
    @SerializedName("eventUploadMaxFiles")
    private Integer eventUploadMaxFiles;

    public Integer getClientEventDataMemoryBufferSize() {
        return clientEventDataMemoryBufferSize;
    }

    public Integer getEventDataMemoryBufferSize() {
        return eventDataMemoryBufferSize;
    }

    public Integer getEventHandlerSyncInterval() {
        return eventHandlerSyncInterval;
    }

    public Integer getEventUploadInterval() {
        return eventUploadInterval;
    }

    public Integer getEventUploadMaxFiles() {
        return eventUploadMaxFiles;
    }

    /**
     * Named like a boolean test, yet it returns Boolean and so can return null.
     */
    public Boolean isEnable() {
        return enable;
    }

    public void setClientEventDataMemoryBufferSize(Integer clientEventDataMemoryBufferSize) {
        this.clientEventDataMemoryBufferSize = clientEventDataMemoryBufferSize;
    }

    /**
     * Takes a primitive boolean and autoboxes it, so this setter cannot put null back once enable
     * holds a value.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEventDataMemoryBufferSize(Integer eventDataMemoryBufferSize) {
        this.eventDataMemoryBufferSize = eventDataMemoryBufferSize;
    }

    public void setEventHandlerSyncInterval(Integer eventHandlerSyncInterval) {
        this.eventHandlerSyncInterval = eventHandlerSyncInterval;
    }

    public void setEventUploadInterval(Integer eventUploadInterval) {
        this.eventUploadInterval = eventUploadInterval;
    }

    public void setEventUploadMaxFiles(Integer eventUploadMaxFiles) {
        this.eventUploadMaxFiles = eventUploadMaxFiles;
    }
}
