package com.android.inputmethod.indic.settings;

/**
 * The settings a dictionary lookup needs: whether offensive words are blocked, whether phrase
 * gestures are on, the extra feature values handed to the dictionary, and whether e-mail-like
 * suggestions are filtered out.
 */
public class SettingsValuesForSuggestion {
    public final boolean mBlockPotentiallyOffensive;
    public final boolean mSpaceAwareGestureEnabled;
    public final int[] mAdditionalFeaturesSettingValues;
    public final boolean mFilterEmails;

    public SettingsValuesForSuggestion(final boolean blockPotentiallyOffensive,
            final boolean spaceAwareGestureEnabled, final int[] additionalFeaturesSettingValues,
            final boolean filterEmails) {
        mBlockPotentiallyOffensive = blockPotentiallyOffensive;
        mSpaceAwareGestureEnabled = spaceAwareGestureEnabled;
        mAdditionalFeaturesSettingValues = additionalFeaturesSettingValues;
        mFilterEmails = filterEmails;
    }
}
