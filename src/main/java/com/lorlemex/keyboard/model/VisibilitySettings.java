/*
 * Holds three Integer settings, maxAdditionalEmojiIconClicks, sessionGap and typedWords, bound
 * from JSON keys with the same names.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisibilitySettings {
    /**
     * All three fields are boxed, so a key missing from the JSON gives null, not 0. Compare or
     * unbox them only after a null check, or a NullPointerException follows.
     */
    @SerializedName("maxAdditionalEmojiIconClicks")
    @Expose
    private Integer maxAdditionalEmojiIconClicks;
    @SerializedName("sessionGap")
    @Expose
    private Integer sessionGap;
    @SerializedName("typedWords")
    @Expose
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
