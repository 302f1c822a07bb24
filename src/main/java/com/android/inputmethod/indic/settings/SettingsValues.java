package com.android.inputmethod.indic.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;

import java.util.Locale;

import app.util3.KeyboardSettings2;

/**
 * The keyboard settings in force for the current field: read once from the preferences when input
 * starts, together with the field's attributes and the language's spacing rules.
 */
public class SettingsValues {
    public static final float AUTO_CORRECTION_DISABLED_THRESHOLD = Float.MAX_VALUE;
    private static final int DEFAULT_DOUBLE_SPACE_PERIOD_TIMEOUT = 1100;
    private static final int DEFAULT_TEXT_HIGHLIGHT_COLOR = 0xFF3F51B5;

    public final Locale mLocale;
    public final SpacingAndPunctuations mSpacingAndPunctuations;
    public final InputAttributes mInputAttributes;
    public final boolean mAutoCap;
    public final boolean mUseDoubleSpacePeriod;
    public final int mDoubleSpacePeriodTimeout;
    public final boolean mShowsVoiceInputKey;
    public final boolean mBigramPredictionEnabled;
    public final boolean mBlockPotentiallyOffensive;
    public final boolean mUsePersonalizedDicts;
    public final boolean mUseContactsDict;
    public final boolean mGestureInputEnabled;
    public final boolean mGestureTrailEnabled;
    public final boolean mGestureFloatingPreviewTextEnabled;
    public final boolean mPhraseGestureEnabled;
    public final boolean mSlidingKeyInputPreviewEnabled;
    public final boolean mKeyPreviewPopupOn;
    public final boolean mSoundOn;
    public final int mKeyPreviewPopupDismissDelay;
    public final boolean mHasCustomKeyPreviewAnimationParams;
    public final int mKeyPreviewShowUpDuration;
    public final int mKeyPreviewDismissDuration;
    public final float mKeyPreviewShowUpStartXScale;
    public final float mKeyPreviewShowUpStartYScale;
    public final float mKeyPreviewDismissEndXScale;
    public final float mKeyPreviewDismissEndYScale;
    public final boolean mHasHardwareKeyboard;
    public int mDisplayOrientation;
    public final int mTextHighlightColorForAddToDictionaryIndicator;
    public final boolean mShouldShowUiToAcceptTypedWord;
    public final int[] mAdditionalFeaturesSettingValues = new int[0];
    public final float mAutoCorrectionThreshold;
    private final boolean mAutoCorrectEnabled;
    public final boolean mAutoCorrectionEnabledPerUserSettings;
    private final boolean mSuggestionsEnabledPerUserSettings;
    private final boolean mShowsLanguageSwitchKey;
    /** Styled fonts are not used where the field is no plain text, or is secure. */
    public final boolean canNotUseFont;

    public SettingsValues(final SharedPreferences prefs, final Resources res, final Locale locale,
            final InputAttributes inputAttributes) {
        mLocale = locale;
        mSpacingAndPunctuations = new SpacingAndPunctuations(locale);
        mInputAttributes = inputAttributes != null ? inputAttributes : new InputAttributes(null, false, null);
        mAutoCap = prefs.getBoolean(Settings.PREF_AUTO_CAP, true);
        mUseDoubleSpacePeriod = prefs.getBoolean(Settings.PREF_KEY_USE_DOUBLE_SPACE_PERIOD, true);
        mDoubleSpacePeriodTimeout = DEFAULT_DOUBLE_SPACE_PERIOD_TIMEOUT;
        // The voice key hands over to a system voice input method (code -7), so it needs one.
        mShowsVoiceInputKey = prefs.getBoolean(Settings.PREF_VOICE_INPUT_KEY, true)
                && SubtypeSwitcher.getInstance().isShortcutImeReady() && !mInputAttributes.isSecureField();
        mBigramPredictionEnabled = prefs.getBoolean(Settings.PREF_BIGRAM_PREDICTIONS, true);
        mBlockPotentiallyOffensive = prefs.getBoolean(Settings.PREF_BLOCK_POTENTIALLY_OFFENSIVE, true);
        mUsePersonalizedDicts = prefs.getBoolean(Settings.PREF_KEY_USE_PERSONALIZED_DICTS, true);
        mUseContactsDict = prefs.getBoolean(Settings.PREF_KEY_USE_CONTACTS_DICT, true);
        mGestureInputEnabled = prefs.getBoolean(Settings.PREF_GESTURE_INPUT, true);
        mGestureTrailEnabled = prefs.getBoolean(Settings.PREF_GESTURE_PREVIEW_TRAIL, true);
        mGestureFloatingPreviewTextEnabled = prefs.getBoolean(Settings.PREF_GESTURE_FLOATING_PREVIEW_TEXT, true);
        mPhraseGestureEnabled = prefs.getBoolean(Settings.PREF_GESTURE_SPACE_AWARE, false);
        mSlidingKeyInputPreviewEnabled = prefs.getBoolean(Settings.PREF_SLIDING_KEY_INPUT_PREVIEW, true);
        mKeyPreviewPopupOn = KeyboardSettings2.getBooleanSetting("keyPopupEnabled");
        mSoundOn = KeyboardSettings2.getBooleanSetting("keySound");
        mKeyPreviewPopupDismissDelay = Settings.readKeyPreviewPopupDismissDelay(prefs, res);
        mHasCustomKeyPreviewAnimationParams = prefs.getBoolean(Settings.PREF_HAS_CUSTOM_KEY_PREVIEW_ANIMATION_PARAMS, false);
        mKeyPreviewShowUpDuration = prefs.getInt(Settings.PREF_KEY_PREVIEW_SHOW_UP_DURATION, 17);
        mKeyPreviewDismissDuration = prefs.getInt(Settings.PREF_KEY_PREVIEW_DISMISS_DURATION, 53);
        mKeyPreviewShowUpStartXScale = prefs.getFloat(Settings.PREF_KEY_PREVIEW_SHOW_UP_START_X_SCALE, 0.98f);
        mKeyPreviewShowUpStartYScale = prefs.getFloat(Settings.PREF_KEY_PREVIEW_SHOW_UP_START_Y_SCALE, 0.98f);
        mKeyPreviewDismissEndXScale = prefs.getFloat(Settings.PREF_KEY_PREVIEW_DISMISS_END_X_SCALE, 1.0f);
        mKeyPreviewDismissEndYScale = prefs.getFloat(Settings.PREF_KEY_PREVIEW_DISMISS_END_Y_SCALE, 1.0f);
        final Configuration configuration = res != null ? res.getConfiguration() : null;
        mHasHardwareKeyboard = Settings.readHasHardwareKeyboard(configuration);
        mDisplayOrientation = configuration != null ? configuration.orientation : Configuration.ORIENTATION_PORTRAIT;
        mTextHighlightColorForAddToDictionaryIndicator = DEFAULT_TEXT_HIGHLIGHT_COLOR;
        mShouldShowUiToAcceptTypedWord = prefs.getBoolean(Settings.PREF_SHOW_UI_TO_ACCEPT_TYPED_WORD, false);
        mAutoCorrectionThreshold = Settings.readAutoCorrectionThreshold(prefs);
        mAutoCorrectEnabled = mAutoCorrectionThreshold != AUTO_CORRECTION_DISABLED_THRESHOLD;
        mAutoCorrectionEnabledPerUserSettings = mAutoCorrectEnabled && !mInputAttributes.mInputTypeNoAutoCorrect;
        mSuggestionsEnabledPerUserSettings = prefs.getBoolean(Settings.PREF_SHOW_SUGGESTIONS, true)
                && mInputAttributes.mShouldShowSuggestions;
        mShowsLanguageSwitchKey = prefs.getBoolean(Settings.PREF_SHOW_LANGUAGE_SWITCH_KEY, true);
        canNotUseFont = !mInputAttributes.mIsGeneralTextInput || mInputAttributes.isSecureField();
    }

    /** The key is shown when the user wants it and there is another language or keyboard to go to. */
    public boolean isLanguageSwitchKeyEnabled() {
        return mShowsLanguageSwitchKey
                && RichInputMethodManager.getInstance().hasMultipleEnabledIMEsOrSubtypes(false);
    }

    public boolean isApplicationSpecifiedCompletionsOn() {
        return mInputAttributes.mApplicationSpecifiedCompletionOn;
    }

    public boolean needsToLookupSuggestions() {
        return mInputAttributes.mShouldShowSuggestions
                && (mAutoCorrectionEnabledPerUserSettings || isSuggestionsEnabledPerUserSettings());
    }

    public boolean isSuggestionsEnabledPerUserSettings() {
        return mSuggestionsEnabledPerUserSettings;
    }

    /** Whether the user has auto-correction on, whatever the field allows. */
    public boolean getIsAutoCorrectSettingsEnabled() {
        return mAutoCorrectEnabled;
    }

    public boolean isWordSeparator(final int code) {
        return mSpacingAndPunctuations.isWordSeparator(code);
    }

    public boolean isWordConnector(final int code) {
        return mSpacingAndPunctuations.isWordConnector(code);
    }

    public boolean isWordCodePoint(final int code) {
        return mSpacingAndPunctuations.isWordCodePoint(code);
    }

    public boolean isUsuallyPrecededBySpace(final int code) {
        return mSpacingAndPunctuations.isUsuallyPrecededBySpace(code);
    }

    public boolean isUsuallyFollowedBySpace(final int code) {
        return mSpacingAndPunctuations.isUsuallyFollowedBySpace(code);
    }

    public boolean shouldInsertSpacesAutomatically() {
        return mInputAttributes.mShouldInsertSpacesAutomatically;
    }

    public boolean isSameInputType(final EditorInfo editorInfo) {
        return mInputAttributes.isSameInputType(editorInfo);
    }

    /** Platforms before Jelly Bean lack some of the input connection calls. */
    public boolean isBeforeJellyBean() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Whether the target application is known to break when a word is recorrected. */
    public boolean isBrokenByRecorrection() {
        return false;
    }

    public String dump() {
        return "SettingsValues{mLocale=" + mLocale
                + ", mAutoCap=" + mAutoCap
                + ", mUseDoubleSpacePeriod=" + mUseDoubleSpacePeriod
                + ", mBigramPredictionEnabled=" + mBigramPredictionEnabled
                + ", mAutoCorrectionEnabledPerUserSettings=" + mAutoCorrectionEnabledPerUserSettings
                + ", mAutoCorrectionThreshold=" + mAutoCorrectionThreshold
                + ", mGestureInputEnabled=" + mGestureInputEnabled
                + ", mKeyPreviewPopupOn=" + mKeyPreviewPopupOn
                + ", mDisplayOrientation=" + mDisplayOrientation
                + ", mHasHardwareKeyboard=" + mHasHardwareKeyboard
                + ", mInputType=" + mInputAttributes.mInputTypeString + "}";
    }
}
