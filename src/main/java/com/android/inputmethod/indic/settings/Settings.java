package com.android.inputmethod.indic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.android.inputmethod.indic.InputAttributes;

import java.util.Locale;

import app.util3.KeyboardSettings2;

/**
 * Holds the keyboard settings: the values in force for the current field (getCurrent()), reloaded
 * by loadSettings() when input starts, and readers of single settings.
 */
public final class Settings {
    public static final String PREF_AUTO_CAP = "auto_cap";
    public static final String PREF_KEY_USE_DOUBLE_SPACE_PERIOD = "pref_key_use_double_space_period";
    public static final String PREF_VOICE_INPUT_KEY = "pref_voice_input_key";
    public static final String PREF_BIGRAM_PREDICTIONS = "next_word_prediction";
    public static final String PREF_BLOCK_POTENTIALLY_OFFENSIVE = "pref_key_block_potentially_offensive";
    public static final String PREF_KEY_USE_PERSONALIZED_DICTS = "pref_key_personalization";
    public static final String PREF_KEY_USE_CONTACTS_DICT = "pref_key_use_contacts_dict";
    public static final String PREF_GESTURE_INPUT = "gesture_input";
    public static final String PREF_GESTURE_PREVIEW_TRAIL = "pref_gesture_preview_trail";
    public static final String PREF_GESTURE_FLOATING_PREVIEW_TEXT = "pref_gesture_floating_preview_text";
    public static final String PREF_GESTURE_SPACE_AWARE = "pref_gesture_space_aware";
    public static final String PREF_SLIDING_KEY_INPUT_PREVIEW = "pref_sliding_key_input_preview";
    public static final String PREF_KEY_PREVIEW_POPUP_DISMISS_DELAY = "pref_key_preview_popup_dismiss_delay";
    public static final String PREF_HAS_CUSTOM_KEY_PREVIEW_ANIMATION_PARAMS = "pref_has_custom_key_preview_animation_params";
    public static final String PREF_KEY_PREVIEW_SHOW_UP_DURATION = "pref_key_preview_show_up_duration";
    public static final String PREF_KEY_PREVIEW_DISMISS_DURATION = "pref_key_preview_dismiss_duration";
    public static final String PREF_KEY_PREVIEW_SHOW_UP_START_X_SCALE = "pref_key_preview_show_up_start_x_scale";
    public static final String PREF_KEY_PREVIEW_SHOW_UP_START_Y_SCALE = "pref_key_preview_show_up_start_y_scale";
    public static final String PREF_KEY_PREVIEW_DISMISS_END_X_SCALE = "pref_key_preview_dismiss_end_x_scale";
    public static final String PREF_KEY_PREVIEW_DISMISS_END_Y_SCALE = "pref_key_preview_dismiss_end_y_scale";
    public static final String PREF_SHOW_UI_TO_ACCEPT_TYPED_WORD = "pref_show_ui_to_accept_typed_word";
    public static final String PREF_SHOW_SUGGESTIONS = "show_suggestions";
    public static final String PREF_AUTO_CORRECTION_THRESHOLD = "auto_correction_threshold";
    public static final String PREF_SHOW_LANGUAGE_SWITCH_KEY = "pref_show_language_switch_key";

    /** Auto-correction threshold modes: off, modest, aggressive, very aggressive. */
    private static final String AUTO_CORRECTION_OFF = "0";
    private static final String AUTO_CORRECTION_MODEST = "1";
    private static final float[] AUTO_CORRECTION_THRESHOLDS = {
            SettingsValues.AUTO_CORRECTION_DISABLED_THRESHOLD, 0.185f, 0.067f, Float.NEGATIVE_INFINITY};

    private static final int DEFAULT_KEY_PREVIEW_POPUP_DISMISS_DELAY = 70;
    private static final int DEFAULT_KEYPRESS_VIBRATION_DURATION = 20;

    private static final String EMOJI_NUMBER_MODE = "emojiNumberMode";

    private static final Settings sInstance = new Settings();

    private Context mContext;
    private Resources mRes;
    private SharedPreferences mPrefs;
    private SettingsValues mSettingsValues;
    /** Set while the editor is one whose input connection calls must be avoided. */
    public boolean disableIpcCalls;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.onCreate(context);
    }

    private void onCreate(final Context context) {
        mContext = context;
        mRes = context.getResources();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Reads the settings again for the field now being edited. */
    public void loadSettings(final Context context, final Locale locale,
            final InputAttributes inputAttributes) {
        if (mContext == null) {
            onCreate(context);
        }
        mSettingsValues = new SettingsValues(mPrefs, context.getResources(), locale, inputAttributes);
    }

    /**
     * The settings in force. Before the first loadSettings() they are read for no particular field
     * and the default locale.
     */
    public SettingsValues getCurrent() {
        if (mSettingsValues == null && mPrefs != null) {
            mSettingsValues = new SettingsValues(mPrefs, mRes, Locale.getDefault(), null);
        }
        return mSettingsValues;
    }

    /** Turns auto-correction on or off, reloads the settings, and returns 1 when it is on. */
    public int enableAutoCorrect(final boolean enable) {
        mPrefs.edit().putString(PREF_AUTO_CORRECTION_THRESHOLD,
                enable ? AUTO_CORRECTION_MODEST : AUTO_CORRECTION_OFF).apply();
        final SettingsValues current = getCurrent();
        mSettingsValues = new SettingsValues(mPrefs, mRes, current.mLocale, current.mInputAttributes);
        return enable ? 1 : 0;
    }

    /** "1" when auto-correction is on, "0" when it is off. */
    public String isAutoCorrect() {
        return readAutoCorrectionThreshold(mPrefs) == SettingsValues.AUTO_CORRECTION_DISABLED_THRESHOLD
                ? AUTO_CORRECTION_OFF : AUTO_CORRECTION_MODEST;
    }

    /** The emoji/number row is shown unless its mode is "off". */
    public boolean isEmojiNumberRowEnabled() {
        return !"off".equalsIgnoreCase(KeyboardSettings2.getStringSetting(EMOJI_NUMBER_MODE));
    }

    /** The row always shows emojis. */
    public boolean isEmojiBarEnabled() {
        return "emoji".equalsIgnoreCase(KeyboardSettings2.getStringSetting(EMOJI_NUMBER_MODE));
    }

    /** The row switches between emojis and numbers by itself. */
    public boolean isEmojiBarInDynamicMode() {
        return "dynamic".equalsIgnoreCase(KeyboardSettings2.getStringSetting(EMOJI_NUMBER_MODE));
    }

    static float readAutoCorrectionThreshold(final SharedPreferences prefs) {
        final String mode = prefs.getString(PREF_AUTO_CORRECTION_THRESHOLD, AUTO_CORRECTION_MODEST);
        try {
            final int index = Integer.parseInt(mode);
            if (index >= 0 && index < AUTO_CORRECTION_THRESHOLDS.length) {
                return AUTO_CORRECTION_THRESHOLDS[index];
            }
        } catch (NumberFormatException e) {
            // an unknown mode counts as modest
        }
        return AUTO_CORRECTION_THRESHOLDS[1];
    }

    public static int readKeyPreviewPopupDismissDelay(final SharedPreferences prefs, final Resources res) {
        return Integer.parseInt(prefs.getString(PREF_KEY_PREVIEW_POPUP_DISMISS_DELAY,
                Integer.toString(DEFAULT_KEY_PREVIEW_POPUP_DISMISS_DELAY)));
    }

    public static int readDefaultKeyPressVibrationDuration(final Resources res) {
        return DEFAULT_KEYPRESS_VIBRATION_DURATION;
    }

    public static boolean readHasHardwareKeyboard(final Configuration conf) {
        // The standard way to tell whether a hardware keyboard is attached and usable.
        return conf != null && conf.keyboard != Configuration.KEYBOARD_NOKEYS
                && conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    /** Full screen only in landscape on phones, where the keyboard leaves little room. */
    public static boolean readUseFullscreenMode(final Resources res) {
        final Configuration conf = res.getConfiguration();
        return conf.orientation == Configuration.ORIENTATION_LANDSCAPE && conf.smallestScreenWidthDp < 600;
    }
}
