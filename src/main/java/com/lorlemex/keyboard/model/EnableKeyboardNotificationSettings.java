package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Notification that asks the user to enable the keyboard: kill switch, interval between shows and its texts.
 */
public class EnableKeyboardNotificationSettings {

    @Expose
    @SerializedName("enable")
    private Boolean enable;

    @Expose
    @SerializedName("coolingInterval")
    private long coolingInterval;

    @Expose
    @SerializedName("title")
    private Text title;

    @Expose
    @SerializedName("description")
    private Text description;

    @Expose
    @SerializedName("enableButtonText")
    private Text enableButtonText;

    @Expose
    @SerializedName("dismissButtonText")
    private Text dismissButtonText;

    public Boolean getEnable() {
        return enable;
    }

    public long getCoolingInterval() {
        return coolingInterval;
    }

    public Text getTitle() {
        return title;
    }

    public Text getDescription() {
        return description;
    }

    public Text getEnableButtonText() {
        return enableButtonText;
    }

    public Text getDismissButtonText() {
        return dismissButtonText;
    }

    /**
     * One text of the notification; only "en" is read.
     */
    public static class Text {

        @Expose
        @SerializedName("en")
        private String en;

        public String getEn() {
            return en;
        }
    }
}
