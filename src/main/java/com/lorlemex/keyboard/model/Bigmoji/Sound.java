/*
 * Pairs a list of emojis with two audio URLs, one under enlargeAudioURL and one under
 * sendAudioURL, as Gson reads them from JSON.
 */
package com.lorlemex.keyboard.model.Bigmoji;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Sound {

    /**
     * All three fields stay null when their keys are missing, so a Sound may carry emojis but no
     * audio URL, or the reverse.
     */
    @Expose
    @SerializedName("enlargeAudioURL")
    private String enlargeAudioURL;
    @Expose
    @SerializedName("emojis")
    private List<String> emojis = null;
    @Expose
    @SerializedName("sendAudioURL")
    private String sendAudioURL;

    public List<String> getEmojis() {
        return emojis;
    }

    public String getEnlargeAudioURL() {
        return enlargeAudioURL;
    }

    public String getSendAudioURL() {
        return sendAudioURL;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }

    public void setEnlargeAudioURL(String enlargeAudioURL) {
        this.enlargeAudioURL = enlargeAudioURL;
    }

    public void setSendAudioURL(String sendAudioURL) {
        this.sendAudioURL = sendAudioURL;
    }
}
