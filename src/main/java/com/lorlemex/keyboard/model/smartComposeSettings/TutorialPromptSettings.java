/*
 * Gson-mapped settings for a tutorial prompt: two retry limits, a millisecond duration threshold,
 * a suggested-text retry threshold and a string map. All numbers are boxed, so each absent key
 * reads back as null and must be checked before arithmetic or comparison.
 */
package com.lorlemex.keyboard.model.smartComposeSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TutorialPromptSettings {

    @Expose
    @SerializedName("consecutiveSessionsMaxRetries")
    private Integer consecutiveSessionsMaxRetries;

    /**
     * A Long, so thresholds above the int limit of about 2.1 billion ms still fit.
     */
    @Expose
    @SerializedName("durationThresholdMs")
    private Long durationThresholdMs;

    @Expose
    @SerializedName("maxRetries")
    private Integer maxRetries;

    @Expose
    @SerializedName("suggestedTextRetryThreshold")
    private Integer suggestedTextRetryThreshold;

    /**
     * Declared as HashMap, so Gson fills a HashMap and the key order of the JSON object is not
     * kept.
     */
    @Expose
    @SerializedName("text")
    private HashMap<String, String> text;

    public Integer getConsecutiveSessionsMaxRetries() {
        return this.consecutiveSessionsMaxRetries;
    }

    public Long getDurationThresholdMs() {
        return this.durationThresholdMs;
    }

    public Integer getMaxRetries() {
        return this.maxRetries;
    }

    public Integer getSuggestedTextRetryThreshold() {
        return this.suggestedTextRetryThreshold;
    }

    public HashMap<String, String> getText() {
        return this.text;
    }

    public void setConsecutiveSessionsMaxRetries(Integer consecutiveSessionsMaxRetries) {
        this.consecutiveSessionsMaxRetries = consecutiveSessionsMaxRetries;
    }

    public void setDurationThresholdMs(Long durationThresholdMs) {
        this.durationThresholdMs = durationThresholdMs;
    }

    public void setMaxRetries(Integer maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setSuggestedTextRetryThreshold(Integer suggestedTextRetryThreshold) {
        this.suggestedTextRetryThreshold = suggestedTextRetryThreshold;
    }

    public void setText(HashMap<String, String> text) {
        this.text = text;
    }

}
