/*
 * Holds emoji-related settings as delegated properties on one BobbleDataStore named
 * "emoji-prefs-datastore", which is built with the app instance. Each property ties a storage key
 * to a default value through stringData, intData, booleanData or longData, so callers use the
 * property rather than the raw key string.
 */
package emoji.datastore

import com.lorlemex.keyboard.BobbleApp
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object EmojiPrefs : BobbleDataStore("emoji-prefs-datastore", BobbleApp.getInstance()) {

    /**
     * Returns the object itself, so callers can write EmojiPrefs.instance where an accessor is
     * expected; it holds no separate state.
     */
    val instance get() = this

    val tapOnEmojis by stringData("tap_on_emojis", "")

    val maxEmojiCount by intData("max_emoji_count", 9)

    val emojiSuggestionBarDelay by intData("emoji_suggestion_bar_delay_interval", 400)

    val minRecentlyUsedEmojis by intData("min_recently_used_emojis", 2)

    /**
     * These two icon URL keys are camelCase, unlike most keys here, and both default to empty
     * strings; a key must match exactly to reach the stored value.
     */
    val emojiRowAdditionalEmojisIconLightThemeUrl by stringData(
        "emojiRowAdditionalEmojisIconLightThemeImageURL",
        ""
    )

    val emojiRowAdditionalEmojisIconDarkThemeUrl by stringData(
        "emojiRowAdditionalEmojisIconDarkThemeImageURL",
        ""
    )

    val emojiRowAdditionalEmojisIconEnabled by booleanData("enableEmojiRowAdditionalEmojisIcon", true)

    val emojiSuggestionPersonalizationEnabled by booleanData("enableEmojiSuggestionPersonalization", true)

    val emojiAnimationSessionGap by longData("emoji_animation_session_gap", 20)

    val emojiAnimationTypedWordCountForSession by longData("emoji_animation_typed_word_count_for_kb_session", 10)

    val emojiAnimationDurationForSession by longData("emoji_animation_duration_for_kb_session", 5000)

    /**
     * The current session count starts at 0, while emojiAnimationShownForSession defaults to true.
     */
    val emojiAnimationCurrentSessionCount by longData("emoji_animation_current_session_count", 0)

    val permissibleFaceEmojiNumber by intData("permissible_face_emoji_number", 4)

    val previousWordEmojiRetainer by intData("previous_word_emoji_retainer", 0)

    val emojiKeywordMappingVersion by intData("emoji_keyword_mapping_current_version", 1)

    val emojiAnimationShownForSession by booleanData("is_emoji_animation_shown_for_kb_session", true)

    val emojiDownloadBatchSize by intData("emoji_download_batch_size", 10)

    /**
     * The current click count starts at 0, and the maximum defaults to 20.
     */
    val emojiLastIconCurrentClickCount by longData("emoji_last_icon_current_click_count", 0)

    val emojiLastIconMaxClickCount by longData("emoji_last_icon_max_click_count", 20)

    val animatedEmojiId by stringData("animated_emoji_id", "")

    val prefsMigrated by booleanData("is_prefs_migrated", false)

    val topRowEmojisUsedCount by intData("keyboard_emojis_used_top_row", 0)

    val lastEmojiNumberRowState by intData("last_emoji_number_row_state", 0)
}
