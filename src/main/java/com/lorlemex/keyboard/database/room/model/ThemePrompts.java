package com.lorlemex.keyboard.database.room.model;

import android.graphics.Color;

import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.HashMap;
import java.util.List;

/**
 * One row of the theme_prompts table: a branded prompt from the server (texts per language code,
 * colours as strings) and, in localConfig, how often this device has shown it.
 */
public class ThemePrompts {

    private int id;

    private String type;

    private int brandCampaignId;

    private int maxCount;

    private int minKBSessionCount;

    private int repeatKBSessionCount;

    private int textMaxLines;

    private String logoURL;

    private String backgroundColor;

    private String textColor;

    private HashMap<String, String> text;

    private String ctaTextColor;

    private String ctaBackgroundColor;

    private HashMap<String, String> ctaText;

    private List<ImpressionTracker> impressionTrackers;

    private LocalConfig localConfig = new LocalConfig();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBrandCampaignId() {
        return brandCampaignId;
    }

    public void setBrandCampaignId(int brandCampaignId) {
        this.brandCampaignId = brandCampaignId;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMinKBSessionCount() {
        return minKBSessionCount;
    }

    public void setMinKBSessionCount(int minKBSessionCount) {
        this.minKBSessionCount = minKBSessionCount;
    }

    public int getRepeatKBSessionCount() {
        return repeatKBSessionCount;
    }

    public void setRepeatKBSessionCount(int repeatKBSessionCount) {
        this.repeatKBSessionCount = repeatKBSessionCount;
    }

    public int getTextMaxLines() {
        return textMaxLines;
    }

    public void setTextMaxLines(int textMaxLines) {
        this.textMaxLines = textMaxLines;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public HashMap<String, String> getText() {
        return text;
    }

    public void setText(HashMap<String, String> text) {
        this.text = text;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaTextColor(String ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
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

    public List<ImpressionTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public LocalConfig getLocalConfig() {
        return localConfig;
    }

    public void setLocalConfig(LocalConfig localConfig) {
        this.localConfig = localConfig;
    }

    /**
     * The prompt text in the given language, else the English one; null when neither is there.
     */
    public String getTextBasedOnLanguage(String languageCode) {
        return textFor(text, languageCode);
    }

    public String getCTATextBasedOnLanguage(String languageCode) {
        return textFor(ctaText, languageCode);
    }

    public int getNormalisedTextColor() {
        return parseColor(textColor, Color.BLACK);
    }

    public int getNormalisedBackgroundColor() {
        return parseColor(backgroundColor, Color.WHITE);
    }

    public int getNormalisedCTATextColor() {
        return parseColor(ctaTextColor, Color.WHITE);
    }

    public int getNormalisedCTABackgroundColor() {
        return parseColor(ctaBackgroundColor, Color.BLACK);
    }

    private static String textFor(HashMap<String, String> texts, String languageCode) {
        if (texts == null) {
            return null;
        }
        String value = languageCode == null ? null : texts.get(languageCode);
        return value != null ? value : texts.get("en");
    }

    /**
     * Accepts colours with or without the leading '#'; a missing or malformed one gives the
     * fallback.
     */
    private static int parseColor(String color, int fallback) {
        if (color == null || color.trim().isEmpty()) {
            return fallback;
        }
        String value = color.trim();
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Kept on the device only: how many times the prompt was shown and at which keyboard session
     * count it was last shown.
     */
    public static class LocalConfig {
        private int countShown;

        private long lastShownKeyboardCount;

        public int getCountShown() {
            return countShown;
        }

        public void setCountShown(int countShown) {
            this.countShown = countShown;
        }

        public long getLastShownKeyboardCount() {
            return lastShownKeyboardCount;
        }

        public void setLastShownKeyboardCount(long lastShownKeyboardCount) {
            this.lastShownKeyboardCount = lastShownKeyboardCount;
        }
    }
}
