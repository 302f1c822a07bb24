/*
 * Plays keyboard key sounds and emoji sticker sounds through two SoundPools, which the lazily
 * created singleton builds once. initSounds loads key sounds from the current theme's sound
 * effects, keyed by key code string, and removeSounds unloads them; initEmojiSounds loads emoji
 * sounds from the app's files only once. The play methods use only what has been loaded, so the
 * matching init method must run first.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.android.inputmethod.indic.settings.SettingsValues;
import com.lorlemex.keyboard.model.SoundEffects;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.HashMap;

import app.util3.FileUtils;

public final class SoundManager {
    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile SoundManager sInstance;
    private boolean mSoundOn;
    private SoundPool mEmojiSoundPool;
    private SoundPool mSoundPool;
    private SettingsValues mSettingsValues;
    private HashMap<String, Integer> mSoundPoolMap = new HashMap<>();
    private final HashMap<String, Integer> mEmojiSoundPoolMap = new HashMap<>();
    private int mEmojiStreamId;
    private int lastSoundPlayed = 0;

    private SoundManager() {
        initInternal();
    }

    public static SoundManager getInstance() {
        if (sInstance == null) {
            synchronized (SoundManager.class) {
                // Checked again under the lock so that two threads that both saw null build only
                // one instance.
                if (sInstance == null) {
                    sInstance = new SoundManager();
                }
            }
        }
        return sInstance;
    }

    private void initInternal() {
        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        mSoundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(audioAttributes)
                .build();
        // One stream only, and playEmojiSound also stops the previous emoji stream itself.
        mEmojiSoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes)
                .build();
    }

    public void initSounds(final Context context) {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if (theme != null && theme.getSoundEffects() != null
                && theme.getSoundEffects().length > 0) {
            for (SoundEffects soundEffect : theme.getSoundEffects()) {
                String local = soundEffect.getLocalPath();
                if (FileUtils.resourceExists(context, local)) {
                    for (String key : soundEffect.getKeys()) {
                        // Each key gets its own load of the same file, so a file shared by three
                        // keys is loaded three times. An effect naming a key already mapped
                        // replaces the entry without unloading the earlier sample.
                        mSoundPoolMap.put(key, mSoundPool.load(local, 1));
                    }
                }
            }
        }
    }

    public void playSound(String code) {
        // Keys without their own sound fall back to the default one
        if (mSoundPoolMap != null && !mSoundPoolMap.containsKey(code)) {
            code = "default";
        }
        // When no "default" sound was loaded either, nothing plays.
        if (mSoundPoolMap != null && mSoundPoolMap.containsKey(code)) {
            mSoundPool.play(mSoundPoolMap.get(code), 1, 1, 1, 0, 1);
        }
    }

    /**
     * Loads the sounds of emojis shared as stickers, once: files named "<emoji>SoundForEmojis" in
     * resources/emojiSoundsForSticker of the app's files.
     */
    public void initEmojiSounds(final Context context) {
        // An empty or missing directory leaves the map empty, so a later call scans the directory
        // again.
        if (!mEmojiSoundPoolMap.isEmpty()) return;
        final java.io.File[] files = new java.io.File(context.getFilesDir(),
                "resources" + java.io.File.separator + "emojiSoundsForSticker").listFiles();
        if (files == null) return;
        for (java.io.File file : files) {
            // A file named "fireSoundForEmojis" is stored under the key "fire".
            final String emoji = file.getName().replace("SoundForEmojis", "");
            mEmojiSoundPoolMap.put(emoji, mEmojiSoundPool.load(file.getAbsolutePath(), 1));
        }
    }

    /** Plays the sound of the emoji, stopping the one still playing; false when it has none. */
    public boolean playEmojiSound(final String emoji) {
        final Integer soundId = mEmojiSoundPoolMap.get(emoji);
        if (soundId == null) return false;
        stopEmojiSound();
        mEmojiStreamId = mEmojiSoundPool.play(soundId, 1, 1, 1, 0, 1);
        return true;
    }

    public void stopEmojiSound() {
        // Zero means no emoji stream is tracked; SoundPool.play also returns zero when it fails.
        if (mEmojiStreamId != 0) {
            mEmojiSoundPool.stop(mEmojiStreamId);
            mEmojiStreamId = 0;
        }
    }

    public boolean hasSounds() {
        return !mSoundPoolMap.isEmpty();
    }

    public void removeSounds() {
        for (Integer soundId : mSoundPoolMap.values()) {
            mSoundPool.unload(soundId);
        }
        // After clearing, hasSounds is false until initSounds loads sounds again.
        mSoundPoolMap.clear();
    }
}
