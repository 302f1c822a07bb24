package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

import java.util.Set;

/**
 * The set stays null until set.
 */
public class SoundBarTutorialPromptSettings {

    @FieldLabel("musicAppSessions")
    private Set<String> musicAppSessions;

    @FieldLabel("text")
    @CampaignList
    private AdoptionPromptText text;

    @FieldLabel("enable")
    @CampaignList
    private boolean enable;

    /**
     * Returns the stored set itself. Changes made through it alter this object.
     */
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
