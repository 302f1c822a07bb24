/*
 * Holds the sound bar tutorial prompt: a set of strings, musicAppSessions, plus its text and an
 * enable flag, all bound from JSON.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class SoundBarTutorialPromptSettings {

    @SerializedName("musicAppSessions")
    private Set<String> musicAppSessions;

    /**
     * Uses the same AdoptionPromptText type that SoundBarPromptSettings binds from its own "text"
     * key.
     */
    @SerializedName("text")
    @Expose
    private AdoptionPromptText text;

    @SerializedName("enable")
    @Expose
    private boolean enable;

    public Set<String> getMusicAppSessions() {
        return musicAppSessions;
    }

    public AdoptionPromptText getText() {
        return text;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setMusicAppSessions(Set<String> musicAppSessions) {
        this.musicAppSessions = musicAppSessions;
    }

    public void setText(AdoptionPromptText text) {
        this.text = text;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
