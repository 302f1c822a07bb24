package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * enable and defaultState default to false. Every nested settings object stays null until set, so
 * callers must null-check each one before reading it.
 */
public class SoundBarSettings {
    @FieldLabel("enable")
    @CampaignList
    private boolean enable;
    @FieldLabel("defaultState")
    @CampaignList
    private boolean defaultState;


    @FieldLabel("showMusicIconOnTopBar")
    private boolean showMusicIconOnTopBar =true;

    @FieldLabel("settingRedirectText")
    @CampaignList
    private SettingRedirectText settingRedirectText;

    @FieldLabel("dismissText")
    @CampaignList
    private DismissText dismissText;

    @FieldLabel("pausedStateVisbilitySettings")
    @CampaignList
    private PausedStateVisbilitySettings pausedStateVisbilitySettings;

    @FieldLabel("musicAppFilters")
    @CampaignList
    private MusicAppFilters musicAppFilters;

    @FieldLabel("tutorialSettings")
    @CampaignList
    private TutorialSettings tutorialSettings;

    @FieldLabel("soundBarTutorialPromptSettings")
    @CampaignList
    private SoundBarTutorialPromptSettings soundBarTutorialPromptSettings;



    public boolean isEnable() {
        return enable;
    }

    public boolean isDefaultState() {
        return defaultState;
    }

    /**
     * Returns true when no setter has run, because of the field initializer.
     */
    public boolean getShowMusicIconOnTopBar() {
        return showMusicIconOnTopBar;
    }


    public SettingRedirectText getSettingRedirectText() {
        return settingRedirectText;
    }

    public DismissText getDismissText() {
        return dismissText;
    }

    public PausedStateVisbilitySettings getPausedStateVisbilitySettings() {
        return pausedStateVisbilitySettings;
    }

    public MusicAppFilters getMusicAppFilters() {
        return musicAppFilters;
    }

    public TutorialSettings getTutorialSettings() {
        return tutorialSettings;
    }

    public SoundBarTutorialPromptSettings getSoundBarTutorialPromptSettings() {
        return soundBarTutorialPromptSettings;
    }


    /**
     * Setters appear in a different order from the fields and getters. That order has no effect.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTutorialSettings(TutorialSettings tutorialSettings) {
        this.tutorialSettings = tutorialSettings;
    }

    public void setDefaultState(boolean defaultState) {
        this.defaultState = defaultState;
    }

    public void setShowMusicIconOnTopBar(boolean showMusicIconOnTopBar) {
        this.showMusicIconOnTopBar = showMusicIconOnTopBar;
    }

    public void setSettingRedirectText(SettingRedirectText settingRedirectText) {
        this.settingRedirectText = settingRedirectText;
    }

    public void setMusicAppFilters(MusicAppFilters musicAppFilters) {
        this.musicAppFilters = musicAppFilters;
    }

    public void setPausedStateVisbilitySettings(PausedStateVisbilitySettings pausedStateVisbilitySettings) {
        this.pausedStateVisbilitySettings = pausedStateVisbilitySettings;
    }

    public void setDismissText( DismissText dismissText) {
        this.dismissText = dismissText;
    }

    public void setSoundBarTutorialPromptSettings(SoundBarTutorialPromptSettings soundBarTutorialPromptSettings) {
        this.soundBarTutorialPromptSettings = soundBarTutorialPromptSettings;
    }
}
