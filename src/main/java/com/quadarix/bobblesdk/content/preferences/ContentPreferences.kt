package com.quadarix.bobblesdk.content.preferences

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.enums.Gender

/**
 * Settings of the static content module that the user config sends. Setters only stage a change;
 * commit() writes the staged changes.
 */
internal class ContentPreferences private constructor(private val prefs: SharedPreferences) {
    private val editor: SharedPreferences.Editor = prefs.edit()

    /**
     * The user's gender as stored here; until one is stored every head matches it.
     */
    val gender: String get() = prefs.getString("gender", Gender.UNISEX.value) ?: Gender.UNISEX.value
    val genderForPreference: String get() = prefs.getString("gender_for_preference", gender) ?: gender

    fun setHeadShareStickerId(gender: Gender, stickerId: Int) {
        editor.putInt("head_share_sticker_id_${gender.value}", stickerId)
    }

    /**
     * 0 when the user config has sent no sticker for this gender.
     */
    fun getHeadShareStickerId(gender: Gender): Int = prefs.getInt("head_share_sticker_id_${gender.value}", 0)

    fun setShowFemaleHairBelowCharacterLayer(show: Boolean) {
        editor.putBoolean("show_female_hair_below_character_layer", show)
    }

    fun isFemaleHeadEnabled(): Boolean = prefs.getBoolean("show_female_hair_below_character_layer", false)

    fun setStickerAccessories(disabledAccessories: String) {
        editor.putString("disabled_sticker_accessories", disabledAccessories)
    }

    fun setStickerExpressions(disabledExpressions: String) {
        editor.putString("disabled_sticker_expressions", disabledExpressions)
    }

    fun setDefaultStickerPacksApiRequestInterval(interval: Long) {
        editor.putLong("default_sticker_packs_api_request_interval", interval)
    }

    /**
     * How often the default packs are fetched, in milliseconds; 6 hours until the config sends one.
     */
    fun getDefaultStickerPacksApiRequestInterval(): Long =
        prefs.getLong("default_sticker_packs_api_request_interval", 21600000L)

    fun commit() {
        editor.commit()
    }

    companion object {
        @Volatile
        private var instance: ContentPreferences? = null

        fun getInstance(): ContentPreferences = instance ?: synchronized(this) {
            instance ?: ContentPreferences(
                BobbleStaticContentSDK.applicationContext.getSharedPreferences("bobble_content_prefs", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
