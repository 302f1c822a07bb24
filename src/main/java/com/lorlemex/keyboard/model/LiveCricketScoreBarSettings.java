package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class LiveCricketScoreBarSettings {

    /**
     * The colour is kept as a raw string, and no parsing or validation happens in this class.
     */
    @a_2
    @c_2("backgroundColor")
    private String backgroundColor;

    /**
     * The field name cricketScoreBarActions differs from its c_2 string, actions.
     */
    @a_2
    @c_2("actions")
    private CricketScoreBarActions cricketScoreBarActions;

    /**
     * Boxed, so it is null when absent; check it before unboxing.
     */
    @a_2
    @c_2("eventStickerDisplayInterval")
    private Integer eventStickerDisplayInterval;

    /**
     * A nested settings object that is null until set.
     */
    @a_2
    @c_2("shareIconAnimationSettings")
    private ShareIconAnimationSettings shareIconAnimationSettings;

    public String getBackgroundColor() {
        return backgroundColor;
    }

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
