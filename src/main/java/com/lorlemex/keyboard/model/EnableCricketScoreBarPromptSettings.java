/*
 * Carries the full Gson-mapped configuration for a prompt. This covers colors, call-to-action text
 * and colors, theme-specific and plain logo URLs, a brand campaign id, nested
 * EnablePromptSettings, display and repeat intervals, session-count thresholds, text with a line
 * limit and a list of ImpressionTracker entries. Every field is private, non-primitive and paired
 * with a getter and setter, so absent keys surface as null. Maps and lists are stored and returned
 * by reference, so a caller that changes what a getter returns changes this object's state.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class EnableCricketScoreBarPromptSettings {

    /**
     * Colors are kept as raw strings, and no parsing or format check happens in this class.
     */
    @Expose
    @SerializedName(value = "backgroundColor")
    private String backgroundColor;
    /**
     * Boxed, so a payload without a campaign id yields null instead of 0.
     */
    @Expose
    @SerializedName(value = "brandCampaignId")
    private Integer brandCampaignId;
    @Expose
    @SerializedName(value = "ctaBackgroundColor")
    private String ctaBackgroundColor;
    /**
     * Gson builds this map from a JSON object with string values, keyed by whatever keys that
     * object holds. A missing key leaves the map null rather than empty.
     */
    @Expose
    @SerializedName(value = "ctaText")
    private HashMap<String, String> ctaText;
    @Expose
    @SerializedName(value = "ctaTextColor")
    private String ctaTextColor;
    /**
     * Separate dark and light logo URLs sit alongside the single logoURL below, and this class
     * does not choose between them.
     */
    @Expose
    @SerializedName(value = "darkThemeLogoImageURL")
    private String darkThemeLogoImageURL;
    /**
     * Nested object holding the banner image URL; it is null when the key is missing.
     */
    @Expose
    @SerializedName(value = "enablePromptSettings")
    private EnablePromptSettings enablePromptSettings;
    @Expose
    @SerializedName(value = "lightThemeLogoImageURL")
    private String lightThemeLogoImageURL;
    @Expose
    @SerializedName(value = "logoURL")
    private String logoURL;
    /**
     * Counts and intervals have no unit or range checks here. For example, a maxCount of 0 or a
     * negative repeatInterval is stored as given.
     */
    @Expose
    @SerializedName(value = "maxCount")
    private Integer maxCount;
    @Expose
    @SerializedName(value = "minKBSessionCount")
    private Integer minKBSessionCount;
    @Expose
    @SerializedName(value = "preMatchInterval")
    private Integer preMatchInterval;
    @Expose
    @SerializedName(value = "promptDisplayInterval")
    private Integer promptDisplayInterval;
    @Expose
    @SerializedName(value = "repeatInterval")
    private Integer repeatInterval;
    @Expose
    @SerializedName(value = "repeatKBSessionCount")
    private Integer repeatKBSessionCount;
    /**
     * Same shape as ctaText: a string-to-string map whose entries come straight from the JSON
     * object.
     */
    @Expose
    @SerializedName(value = "text")
    private HashMap<String, String> text;
    @Expose
    @SerializedName(value = "textColor")
    private String textColor;
    @Expose
    @SerializedName(value = "textMaxLines")
    private Integer textMaxLines;
    /**
     * Explicitly null, so when the JSON has no impressionTrackers key the getter returns null
     * rather than an empty list.
     */
    @Expose
    @SerializedName(value = "impressionTrackers")
    private List<ImpressionTracker> impressionTrackers = null;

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

    /**
     * Returns the stored map itself, so putting entries into it changes what later callers of
     * getCtaText see.
     */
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
     * Returns the stored list itself, so adding to it changes what later callers see.
     */
    public List<ImpressionTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }
}
