/*
 * Holds the Gson-mapped schedule and content for an emoji sticker tutorial. It covers the session
 * count before the tutorial first appears, a repeat session count, a maximum number of showings, a
 * popup interval, a timeout and the text shown. Five fields are boxed Integers and one is a
 * String, all private with a getter and setter, and any key absent from the JSON leaves its field
 * null.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmojiStickerTutorialSettings {
    /**
     * Field names equal their JSON keys, so if a key changes in the JSON, only the annotation
     * string needs changing, not the field or its accessors.
     */
    @Expose
    @SerializedName("firstTutorialSessionCount")
    private Integer firstTutorialSessionCount;
    @Expose
    @SerializedName("maxTutorialCount")
    private Integer maxTutorialCount;
    @Expose
    @SerializedName("repeatTutorialSessionCount")
    private Integer repeatTutorialSessionCount;
    @Expose
    @SerializedName("tutorialEmojiPopupInterval")
    private Integer tutorialEmojiPopupInterval;
    /**
     * Stored as one plain string, unlike the string-to-string text maps in
     * EnableCricketScoreBarPromptSettings.
     */
    @Expose
    @SerializedName("tutorialText")
    private String tutorialText;
    @Expose
    @SerializedName("tutorialTimeout")
    private Integer tutorialTimeout;

    public Integer getFirstTutorialSessionCount() {
        return firstTutorialSessionCount;
    }

    public Integer getMaxTutorialCount() {
        return maxTutorialCount;
    }

    public Integer getRepeatTutorialSessionCount() {
        return repeatTutorialSessionCount;
    }

    public Integer getTutorialEmojiPopupInterval() {
        return tutorialEmojiPopupInterval;
    }

    public String getTutorialText() {
        return tutorialText;
    }

    public Integer getTutorialTimeout() {
        return tutorialTimeout;
    }

    public void setFirstTutorialSessionCount(Integer firstTutorialSessionCount) {
        this.firstTutorialSessionCount = firstTutorialSessionCount;
    }

    public void setMaxTutorialCount(Integer maxTutorialCount) {
        this.maxTutorialCount = maxTutorialCount;
    }

    public void setRepeatTutorialSessionCount(Integer repeatTutorialSessionCount) {
        this.repeatTutorialSessionCount = repeatTutorialSessionCount;
    }

    public void setTutorialEmojiPopupInterval(Integer tutorialEmojiPopupInterval) {
        this.tutorialEmojiPopupInterval = tutorialEmojiPopupInterval;
    }

    public void setTutorialText(String tutorialText) {
        this.tutorialText = tutorialText;
    }

    public void setTutorialTimeout(Integer tutorialTimeout) {
        this.tutorialTimeout = tutorialTimeout;
    }
}
