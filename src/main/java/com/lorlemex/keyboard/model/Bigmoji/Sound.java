package com.lorlemex.keyboard.model.Bigmoji;

import ae.a_2;
import ae.c_2;

import java.util.List;

/**
 * The emojis list stays null until set, and both URLs are null when never set; the getters return
 * these values with no fallback.
 */
public class Sound {

    @a_2
    @c_2("enlargeAudioURL")
    private String enlargeAudioURL;
    @a_2
    @c_2("emojis")
    private List<String> emojis = null;
    @a_2
    @c_2("sendAudioURL")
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
