package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * The counts, intervals and timeout are boxed Integers and the text is a String. Each getter
 * returns null if its value was never set.
 */
public class EmojiStickerTutorialSettings {
    @a_2
    @c_2("firstTutorialSessionCount")
    private Integer firstTutorialSessionCount;
    /**
     * No check ties maxTutorialCount to the session counts. The setters accept any value,
     * including null or negatives.
     */
    @a_2
    @c_2("maxTutorialCount")
    private Integer maxTutorialCount;
    @a_2
    @c_2("repeatTutorialSessionCount")
    private Integer repeatTutorialSessionCount;
    @a_2
    @c_2("tutorialEmojiPopupInterval")
    private Integer tutorialEmojiPopupInterval;
    /**
     * This is a single string, unlike the prompt settings in this package that key their text by a
     * map.
     */
    @a_2
    @c_2("tutorialText")
    private String tutorialText;
    @a_2
    @c_2("tutorialTimeout")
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
