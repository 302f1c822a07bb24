/*
 * Reads and writes three music settings in a private shared preferences file: a flag for the
 * settings enable prompt and two counters. Each setter writes through one shared editor with
 * apply, so a new value is visible in memory at once and reaches disk asynchronously.
 */
package app.music.prefs

import android.content.Context
import music.MintMusicManager

object MusicSettingsPrefs {
    /**
     * Created on first use of this object, so MintMusicManager.mApplicationContext must be set by
     * then.
     */
    private val prefs = MintMusicManager.mApplicationContext.getSharedPreferences(
        "mi_music",
        Context.MODE_PRIVATE
    )

    private const val KEY_ON_SHOW_MUSIC_SETTING_ENABLE_PROMPT =
        "on_show_music_setting_enable_prompt"

    private const val KEY_TUTORIAL_SHOWN_COUNT = "tutorial_shown_count"
    private const val KEY_MUSIC_BAR_CANCEL_COUNT = "music_bar_cancel_count"

    /**
     * Built once, like prefs, and reused by every setter.
     */
    private val editor = prefs.edit()

    var isOnShowMusicSettingEnablePrompt: Boolean
        get() = prefs.getBoolean(
            KEY_ON_SHOW_MUSIC_SETTING_ENABLE_PROMPT,
            false
        )
        set(value) = editor.putBoolean(KEY_ON_SHOW_MUSIC_SETTING_ENABLE_PROMPT, value).apply()

    var tutorialShownCount: Long
        get() = prefs.getLong(KEY_TUTORIAL_SHOWN_COUNT, 0L)
        set(value) = editor.putLong(KEY_TUTORIAL_SHOWN_COUNT, value).apply()

    var musicBarCancelCount: Long
        get() = prefs.getLong(KEY_MUSIC_BAR_CANCEL_COUNT, 1L)
        set(value) = editor.putLong(KEY_MUSIC_BAR_CANCEL_COUNT, value).apply()
}
