package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * All three values are boxed Integers and stay null until set. Unboxing without a check throws
 * NullPointerException.
 */
public class VisibilitySettings {
    @FieldLabel("maxAdditionalEmojiIconClicks")
    @CampaignList
    private Integer maxAdditionalEmojiIconClicks;
    @FieldLabel("sessionGap")
    @CampaignList
    private Integer sessionGap;
    @FieldLabel("typedWords")
    @CampaignList
    private Integer typedWords;

    public Integer getMaxAdditionalEmojiIconClicks() {
        return maxAdditionalEmojiIconClicks;
    }

    public Integer getSessionGap() {
        return sessionGap;
    }

    public Integer getTypedWords() {
        return typedWords;
    }

    public void setMaxAdditionalEmojiIconClicks(Integer maxAdditionalEmojiIconClicks) {
        this.maxAdditionalEmojiIconClicks = maxAdditionalEmojiIconClicks;
    }

    public void setSessionGap(Integer sessionGap) {
        this.sessionGap = sessionGap;
    }

    public void setTypedWords(Integer typedWords) {
        this.typedWords = typedWords;
    }
}
