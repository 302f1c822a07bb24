package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

import java.util.HashMap;
import java.util.List;

/**
 * Every numeric field is boxed, and colors and URLs are plain strings, so every getter may return
 * null. Nothing here parses colors, checks URLs or validates ranges.
 */
public class EnableCricketScoreBarPromptSettings {

    @a_2
    @c_2(value = "backgroundColor")
    private String backgroundColor;
    @a_2
    @c_2(value = "brandCampaignId")
    private Integer brandCampaignId;
    @a_2
    @c_2(value = "ctaBackgroundColor")
    private String ctaBackgroundColor;
    /**
     * ctaText and text map string keys to strings. Their getters return the stored HashMap itself,
     * so edits made by a caller change this object.
     */
    @a_2
    @c_2(value = "ctaText")
    private HashMap<String, String> ctaText;
    @a_2
    @c_2(value = "ctaTextColor")
    private String ctaTextColor;
    @a_2
    @c_2(value = "darkThemeLogoImageURL")
    private String darkThemeLogoImageURL;
    /**
     * This nested settings object stays null unless it is set.
     */
    @a_2
    @c_2(value = "enablePromptSettings")
    private EnablePromptSettings enablePromptSettings;
    @a_2
    @c_2(value = "lightThemeLogoImageURL")
    private String lightThemeLogoImageURL;
    @a_2
    @c_2(value = "logoURL")
    private String logoURL;
    /**
     * maxCount, the session counts and the intervals carry no range checks. The setters store any
     * value, including null, zero or negatives.
     */
    @a_2
    @c_2(value = "maxCount")
    private Integer maxCount;
    @a_2
    @c_2(value = "minKBSessionCount")
    private Integer minKBSessionCount;
    @a_2
    @c_2(value = "preMatchInterval")
    private Integer preMatchInterval;
    @a_2
    @c_2(value = "promptDisplayInterval")
    private Integer promptDisplayInterval;
    @a_2
    @c_2(value = "repeatInterval")
    private Integer repeatInterval;
    @a_2
    @c_2(value = "repeatKBSessionCount")
    private Integer repeatKBSessionCount;
    @a_2
    @c_2(value = "text")
    private HashMap<String, String> text;
    @a_2
    @c_2(value = "textColor")
    private String textColor;
    @a_2
    @c_2(value = "textMaxLines")
    private Integer textMaxLines;
    /**
     * The field is explicitly set to null, which is also the default. An object with no trackers
     * set therefore returns null, not an empty list.
     */
    @a_2
    @c_2(value = "impressionTrackers")
    private List<ImpressionTrackers> impressionTrackers = null;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Integer getBrandCampaignId() {
        return brandCampaignId;
    }

    public void setBrandCampaignId(Integer brandCampaignId) {
        this.brandCampaignId = brandCampaignId;
    }

    public String getCtaBackgroundColor() {
        return ctaBackgroundColor;
    }

    public void setCtaBackgroundColor(String ctaBackgroundColor) {
        this.ctaBackgroundColor = ctaBackgroundColor;
    }

    public HashMap<String, String> getCtaText() {
        return ctaText;
    }

    public void setCtaText(HashMap<String, String> ctaText) {
        this.ctaText = ctaText;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaTextColor(String ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    public String getDarkThemeLogoImageURL() {
        return darkThemeLogoImageURL;
    }

    public void setDarkThemeLogoImageURL(String darkThemeLogoImageURL) {
        this.darkThemeLogoImageURL = darkThemeLogoImageURL;
    }

    public EnablePromptSettings getEnablePromptSettings() {
        return enablePromptSettings;
    }

    public void setEnablePromptSettings(EnablePromptSettings enablePromptSettings) {
        this.enablePromptSettings = enablePromptSettings;
    }

    public String getLightThemeLogoImageURL() {
        return lightThemeLogoImageURL;
    }

    public void setLightThemeLogoImageURL(String lightThemeLogoImageURL) {
        this.lightThemeLogoImageURL = lightThemeLogoImageURL;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public Integer getMinKBSessionCount() {
        return minKBSessionCount;
    }

    public void setMinKBSessionCount(Integer minKBSessionCount) {
        this.minKBSessionCount = minKBSessionCount;
    }

    public Integer getPreMatchInterval() {
        return preMatchInterval;
    }

    public void setPreMatchInterval(Integer preMatchInterval) {
        this.preMatchInterval = preMatchInterval;
    }

    public Integer getPromptDisplayInterval() {
        return promptDisplayInterval;
    }

    public void setPromptDisplayInterval(Integer promptDisplayInterval) {
        this.promptDisplayInterval = promptDisplayInterval;
    }

    public Integer getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(Integer repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public Integer getRepeatKBSessionCount() {
        return repeatKBSessionCount;
    }

    public void setRepeatKBSessionCount(Integer repeatKBSessionCount) {
        this.repeatKBSessionCount = repeatKBSessionCount;
    }

    public HashMap<String, String> getText() {
        return text;
    }

    public void setText(HashMap<String, String> text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public Integer getTextMaxLines() {
        return textMaxLines;
    }

    public void setTextMaxLines(Integer textMaxLines) {
        this.textMaxLines = textMaxLines;
    }

    /**
     * This returns the stored list reference, not a copy.
     */
    public List<ImpressionTrackers> getImpressionTrackers() {
        return impressionTrackers;
    }

    public void setImpressionTrackers(List<ImpressionTrackers> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }
}
