/*
 * Gson-mapped text-field part of SmartComposeSettings, holding an enable flag, a list of Package
 * entries and the TutorialPromptSettings, each stored exactly as parsed.
 */
package com.lorlemex.keyboard.model.smartComposeSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextFieldSettings {

    @Expose
    @SerializedName("enable")
    private Boolean enable;

    /**
     * Null when the key is absent; getPackages returns this list itself, so edits made through it
     * change these settings.
     */
    @Expose
    @SerializedName("packages")
    private List<Package> packages = null;

    @Expose
    @SerializedName("tutorialPromptSettings")
    private TutorialPromptSettings tutorialPromptSettings;

    public Boolean getEnable() {
        return this.enable;
    }

    public List<Package> getPackages() {
        return this.packages;
    }

    public TutorialPromptSettings getTutorialPromptSettings() {
        return this.tutorialPromptSettings;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    public void setTutorialPromptSettings(TutorialPromptSettings tutorialPromptSettings) {
        this.tutorialPromptSettings = tutorialPromptSettings;
    }
}
