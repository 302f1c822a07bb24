package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.indic.settings.SettingsValues;

import app.util3.KeyboardSettings2;
import app.util3.VibrationUtils;

/**
 * Plays the key click and vibrates on key presses, as the sound and vibration settings say, and
 * plays the sounds of emojis shared as stickers.
 */
public final class AudioAndHapticFeedbackManager {
    private static final int CODE_DELETE = -5;
    private static final int CODE_ENTER = '\n';
    private static final int CODE_SPACE = ' ';
    private static final String EMOJI_SOUND_STOP = "Stop";

    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();

    private AudioManager mAudioManager;
    private Vibrator mVibrator;
    private Context mContext;
    private SettingsValues mSettingsValues;
    private boolean mSoundOn;
    private int mVibrationDuration;

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    private AudioAndHapticFeedbackManager() {
    }

    public static void init(final Context context) {
        sInstance.initInternal(context);
    }

    private void initInternal(final Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean hasVibrator() {
        return mVibrator != null && mVibrator.hasVibrator();
    }

    public void vibrate(final long milliseconds) {
        if (mVibrator == null) {
            return;
        }
        mVibrator.vibrate(milliseconds);
    }

    /** Sound is on when the user wants key sounds and the ringer is not silenced. */
    private boolean reevaluateIfSoundIsOn() {
        if (!KeyboardSettings2.getBooleanSetting("keySound") || mAudioManager == null) {
            return false;
        }
        return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /** Whether media can be heard: the music stream is not muted. */
    public boolean getIfMediaVolumeOn() {
        return mAudioManager != null && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    public void performHapticAndAudioFeedback(final int code, final View viewToPerformHapticFeedbackOn) {
        performHapticFeedback(viewToPerformHapticFeedbackOn);
        performAudioFeedback(code);
    }

    /** Plays the theme's sound for the key, or the system key click when the theme has none. */
    public void performAudioFeedback(final int code) {
        if (mAudioManager == null || !mSoundOn) {
            return;
        }
        if (SoundManager.getInstance().hasSounds()) {
            SoundManager.getInstance().playSound(code > 0 ? new String(Character.toChars(code)) : String.valueOf(code));
            return;
        }
        final int sound;
        switch (code) {
            case CODE_DELETE:
                sound = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case CODE_ENTER:
                sound = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case CODE_SPACE:
                sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                sound = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        mAudioManager.playSoundEffect(sound, -1.0f);
    }

    /** Vibrates for the chosen duration, or gives the view's own key feedback when it is 0. */
    public void performHapticFeedback(final View viewToPerformHapticFeedbackOn) {
        if (mVibrationDuration < 0) {
            return;
        }
        if (mVibrationDuration > 0) {
            vibrate(mVibrationDuration);
            return;
        }
        if (viewToPerformHapticFeedbackOn != null && "default".equals(currentVibrationMode())) {
            viewToPerformHapticFeedbackOn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    /** Plays the sound of the emoji shared as a sticker; "Stop" stops the sound playing. */
    public void performEmojiAsStickerSound(final String emoji, final boolean isShared) {
        if (EMOJI_SOUND_STOP.equals(emoji)) {
            SoundManager.getInstance().stopEmojiSound();
            return;
        }
        if (!getIfMediaVolumeOn() && !isShared) {
            return;
        }
        SoundManager.getInstance().playEmojiSound(emoji);
    }

    public void onSettingsChanged(final SettingsValues settingsValues) {
        mSettingsValues = settingsValues;
        mSoundOn = reevaluateIfSoundIsOn();
        mVibrationDuration = VibrationUtils.getVibrationDuration(currentVibrationMode());
        if ("off".equals(currentVibrationMode())) {
            mVibrationDuration = -1;
        }
    }

    /** The sound or vibration settings changed: read them again and load the theme's sounds. */
    public void onSoundAndVibrateChange(final SettingsValues settingsValues, final View keyboardView) {
        onSettingsChanged(settingsValues);
        if (mSoundOn && mContext != null) {
            SoundManager.getInstance().initSounds(mContext);
        }
    }

    public void onRingerModeChanged() {
        mSoundOn = reevaluateIfSoundIsOn();
    }

    private static String currentVibrationMode() {
        return KeyboardSettings2.getStringSetting("vibrationMode");
    }
}
