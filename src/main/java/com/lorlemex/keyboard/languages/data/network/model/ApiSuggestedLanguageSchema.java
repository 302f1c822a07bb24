/*
 * Wraps the list of onboarding keyboard language layouts, exposed through getKeyboardLanguages and
 * setKeyboardLanguages, whose names differ from the field's.
 */
package com.lorlemex.keyboard.languages.data.network.model;

import java.util.List;

public class ApiSuggestedLanguageSchema {

    private List<OnboardingKeyboardLanguageLayouts> onboardingKeyboardLanguageLayouts;

    public List<OnboardingKeyboardLanguageLayouts> getKeyboardLanguages() {
        return onboardingKeyboardLanguageLayouts;
    }

    public void setKeyboardLanguages(List<OnboardingKeyboardLanguageLayouts> onboardingKeyboardLanguageLayouts) {
        this.onboardingKeyboardLanguageLayouts = onboardingKeyboardLanguageLayouts;
    }

    @Override
    public String toString() {
        // String.valueOf yields the text null when the list was never set.
        return String.valueOf(onboardingKeyboardLanguageLayouts);
    }
}
