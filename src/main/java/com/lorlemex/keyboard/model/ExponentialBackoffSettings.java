/*
 * Describes Gson-mapped request retry intervals: an enable flag, a string of blacklisted URLs, a
 * default interval setting and an array of per-URL custom settings. CustomSettings pairs a URL
 * with its own requestIntervals and retainLastRequestInterval flag. DefaultSettings holds the same
 * two values without a URL. The JSON keys "custom" and "default" map to the fields customSettings
 * and defaultInterval, so the Java names differ from the payload keys.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExponentialBackoffSettings {
    /**
     * A single String, not a list, and this class does not split it into separate URLs.
     */
    @Expose
    @SerializedName("blacklistedURLs")
    private String blacklistedURLs;
    @Expose
    @SerializedName("custom")
    private CustomSettings[] customSettings;
    @Expose
    @SerializedName("default")
    private DefaultSettings defaultInterval;
    /**
     * Primitive, so a payload without "enable" reads as false.
     */
    @Expose
    @SerializedName("enable")
    private boolean enable;

    public String getBlacklistedURLs() {
        return blacklistedURLs;
    }

    /**
     * Returns the array itself, so writing into it changes this object. It is null when the
     * "custom" key was absent.
     */
    public CustomSettings[] getCustomSettings() {
        return customSettings;
    }

    /**
     * Despite its name, this returns the whole DefaultSettings object, both the interval array and
     * the retain flag, not a single interval.
     */
    public DefaultSettings getDefaultInterval() {
        return defaultInterval;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setBlacklistedURLs(String blacklistedURLs) {
        this.blacklistedURLs = blacklistedURLs;
    }

    public void setCustomSettings(CustomSettings[] customSettings) {
        this.customSettings = customSettings;
    }

    public void setDefaultInterval(DefaultSettings defaultInterval) {
        this.defaultInterval = defaultInterval;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public static class CustomSettings {
        @Expose
        @SerializedName("requestIntervals")
        private int[] requestIntervals;
        @Expose
        @SerializedName("retainLastRequestInterval")
        private boolean retainLastRequestInterval;
        @Expose
        @SerializedName("url")
        private String url;

        /**
         * Routes each argument through its setter rather than assigning the fields directly.
         */
        public CustomSettings(int[] requestIntervals, boolean retainLastRequestInterval, String url) {
            setRequestIntervals(requestIntervals);
            setRetainLastRequestInterval(retainLastRequestInterval);
            setUrl(url);
        }

        /**
         * Returns the stored int array without copying it, so element writes by a caller are
         * visible here.
         */
        public int[] getRequestIntervals() {
            return requestIntervals;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Primitive boolean, so it is false when the key is missing.
         */
        public boolean isRetainLastRequestInterval() {
            return retainLastRequestInterval;
        }

        public void setRequestIntervals(int[] requestIntervals) {
            this.requestIntervals = requestIntervals;
        }

        public void setRetainLastRequestInterval(boolean retainLastRequestInterval) {
            this.retainLastRequestInterval = retainLastRequestInterval;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Same two fields as CustomSettings, minus the url, for requests that match no custom entry.
     */
    public static class DefaultSettings {
        @Expose
        @SerializedName("requestIntervals")
        private int[] requestIntervals;
        @Expose
        @SerializedName("retainLastRequestInterval")
        private boolean retainLastRequestInterval;

        public int[] getRequestIntervals() {
            return requestIntervals;
        }

        public boolean isRetainLastRequestInterval() {
            return retainLastRequestInterval;
        }

        public void setRequestIntervals(int[] requestIntervals) {
            this.requestIntervals = requestIntervals;
        }

        public void setRetainLastRequestInterval(boolean retainLastRequestInterval) {
            this.retainLastRequestInterval = retainLastRequestInterval;
        }
    }
}
