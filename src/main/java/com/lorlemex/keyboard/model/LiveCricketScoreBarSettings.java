/*
 * Holds the background color string, the actions object, an event sticker display interval and the
 * share icon animation settings, each read from its annotated key.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveCricketScoreBarSettings {

    /**
     * Kept as a String; nothing here parses or checks its format.
     */
    @Expose
    @SerializedName("backgroundColor")
    private String backgroundColor;

    /**
     * The field name cricketScoreBarActions differs from its SerializedName string, actions.
     */
    @Expose
    @SerializedName("actions")
    private CricketScoreBarActions cricketScoreBarActions;

    /**
     * Boxed, so an absent key leaves it null, and unboxing that null throws.
     */
    @Expose
    @SerializedName("eventStickerDisplayInterval")
    private Integer eventStickerDisplayInterval;

    @Expose
    @SerializedName("shareIconAnimationSettings")
    private ShareIconAnimationSettings shareIconAnimationSettings;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * This getter and getShareIconAnimationSettings return the stored nested objects themselves,
     * so a caller's changes to them alter this instance. Either may be null when its key is
     * absent.
     */
    public CricketScoreBarActions getCricketScoreBarActions() {
        return cricketScoreBarActions;
    }

    public Integer getEventStickerDisplayInterval() {
        return eventStickerDisplayInterval;
    }

    public ShareIconAnimationSettings getShareIconAnimationSettings() {
        return shareIconAnimationSettings;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCricketScoreBarActions(CricketScoreBarActions cricketScoreBarActions) {
        this.cricketScoreBarActions = cricketScoreBarActions;
    }

    public void setEventStickerDisplayInterval(Integer eventStickerDisplayInterval) {
        this.eventStickerDisplayInterval = eventStickerDisplayInterval;
    }

    public void setShareIconAnimationSettings(ShareIconAnimationSettings shareIconAnimationSettings) {
        this.shareIconAnimationSettings = shareIconAnimationSettings;
    }
}
