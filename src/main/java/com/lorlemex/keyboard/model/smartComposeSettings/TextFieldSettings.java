package com.lorlemex.keyboard.model.smartComposeSettings;

import ae.a_2;
import ae.c_2;

import java.util.List;

/**
 * enable is a nullable Boolean and packages starts null rather than empty. getPackages returns the
 * stored list itself, not a copy.
 */
public class TextFieldSettings {

    @a_2
    @c_2("enable")
    private Boolean enable;

    @a_2
    @c_2("packages")
    private List<Package> packages = null;

    @a_2
    @c_2("tutorialPromptSettings")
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
