package com.lorlemex.keyboard.languages.data.network.model;

/**
 * A layout that onboarding offers: its id, and whether it starts selected.
 */
public class OnboardingKeyboardLanguageLayouts {

    private long id;
    private boolean autoSelect;

    public OnboardingKeyboardLanguageLayouts(long id, boolean autoSelect) {
        this.id = id;
        this.autoSelect = autoSelect;
    }

    public long getId() {
        return id;
    }

    public boolean getAutoSelect() {
        return autoSelect;
    }

    /**
     * The layout marked true is the region's base layout, which is also the default.
     */
    public boolean getIsDefault() {
        return autoSelect;
    }

}
