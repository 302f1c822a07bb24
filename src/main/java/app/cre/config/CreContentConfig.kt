/*
 * Persists content settings in a data store named content-config, giving each entry a default that
 * is used until handleUserConfig writes a server value.
 */
package app.cre.config

import com.lorlemex.keyboard.cre.ContentCarouselsSettings
import com.lorlemex.keyboard.cre.CreUiSettings
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

internal object CreContentConfig : BobbleDataStore("content-config") {

    val movieGifSettings by complexData("movieGifSettings", CreUiSettings(
        otfModeSettings = CreUiSettings.CreOtfModeSettings(
            setOf("movieGif")
        ),
        categoryModeSettings = CreUiSettings.CreCategoryModeSettings(
            contentTypes = setOf("movieGif")
        )
    ))

    /**
     * Unlike movie GIFs, stickers allow four types in on-the-fly mode but only sticker and
     * animatedSticker in category mode.
     */
    val stickerSettings by complexData("stickerSettings", CreUiSettings(
        otfModeSettings = CreUiSettings.CreOtfModeSettings(
            setOf("popTextStyle", "emojiSticker", "animatedSticker", "sticker")
        ),
        categoryModeSettings = CreUiSettings.CreCategoryModeSettings(
            contentTypes = setOf("sticker", "animatedSticker")
        )
    ))

    /**
     * The store key differs from the JSON key that handleUserConfig reads, and detection is on by
     * default.
     */
    val typingContentIntentDetectionSettings by booleanData(
        "enableTypingContentIntentDetectionSettings",
        true
    )

    private val contentCarouselsSettings by complexData("contentCarouselsSettings", ContentCarouselsSettings())
}
