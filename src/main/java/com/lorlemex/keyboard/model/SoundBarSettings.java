/*
 * Collects the sound bar settings: two flags, a top-bar icon switch, and six nested objects for
 * texts, paused-state visibility, app filters, tutorial timing and the tutorial prompt. Gson fills
 * each field from the JSON key in its @SerializedName. The nested objects stay null when their key
 * is absent, so callers check each getter's result before reading through it. Unlike the other
 * fields, showMusicIconOnTopBar starts as true rather than the type default.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoundBarSettings {
    /**
     * enable and defaultState are primitive booleans, so both read false when their key is
     * missing.
     */
    @SerializedName("enable")
    @Expose
    private boolean enable;
    @SerializedName("defaultState")
    @Expose
    private boolean defaultState;


    @SerializedName("showMusicIconOnTopBar")
    private boolean showMusicIconOnTopBar =true;

    @SerializedName("settingRedirectText")
    @Expose
    private SettingRedirectText settingRedirectText;

    @SerializedName("dismissText")
    @Expose
    private DismissText dismissText;

    @SerializedName("pausedStateVisbilitySettings")
    @Expose
    private PausedStateVisbilitySettings pausedStateVisbilitySettings;

    @SerializedName("musicAppFilters")
    @Expose
    private MusicAppFilters musicAppFilters;

    /**
     * TutorialSettings carries lingerTime plus the ShowInitial and ShowOnHide objects that set
     * when the tutorial appears.
     */
    @SerializedName("tutorialSettings")
    @Expose
    private TutorialSettings tutorialSettings;

    /**
     * This nested object has its own enable flag, independent of the enable field above, so each
     * switch has to be checked on its own.
     */
    @SerializedName("soundBarTutorialPromptSettings")
    @Expose
    private SoundBarTutorialPromptSettings soundBarTutorialPromptSettings;



    public boolean isEnable() {
        return enable;
    }

    public boolean isDefaultState() {
        return defaultState;
    }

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
