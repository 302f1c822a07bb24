/*
 * Stores the pop-text feature's settings and cached data in one private SharedPreferences file
 * through typed get and set extension functions. Each setting is a Pair holding the storage key
 * and the default a getter returns when that key is absent. Every setter opens its own editor
 * through prefEditor and saves with apply. The extensions are members of this object, so callers
 * need it in scope, for example with(PopTextPreference) { pref.isPopTextEnable() }. They also work
 * on any SharedPreferences receiver, not only pref. Watermark details are saved as JSON text and
 * converted with the core SDK's Moshi instance.
 */
package com.quadarix.bobblesdk.poptext.storage.pref

import android.content.Context
import android.content.SharedPreferences

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK

object PopTextPreference {

    /**
     * Name of the preferences file; changing it points every getter at a different file, so
     * previously saved values stop being read.
     */
    private const val prefName = "POP_TEXT_PREF"


    /**
     * In each Pair, first is the key written to disk and second is the fallback default. Renaming
     * a key string makes the old value unreachable. Until a list is saved, the list-style string
     * settings read back as "[]".
     */
    private val seededWhiteListWord = Pair("SEEDED_WHITE_LISTED_WORD", "[]")
    private val serverWhiteListedWord = Pair("SERVER_WHITE_LISTED_WORD", "[]")
    private val whiteListedWordUrl = Pair("WHITE_LISTED_WORD_URL", "")
    private val seedData = Pair("SEEDED_POP_TEXT_DATA", "[]")
    private val cloudPopData = Pair("CLOUD_POP_TEXT_DATA", "[]")
    /**
     * The default is false, so the watermark stays off until it is explicitly enabled.
     */
    private val isWaterMarkEnable = Pair("IS_WATERMARK_ENABLE", false)
    /**
     * The null default means getWatermarkDetails returns null until details are saved.
     */
    private val watermarkDetailsKey = Pair<String, String?>("WATERMARK_DETAILS", null)
    private val isEnable = Pair("IS_ENABLE", true)
    private val popTextSettingChange = Pair("POP_TEXT_SETTING_CHANGE", false)
    private val isKillSwitchEnable = Pair("IS_KILL_SWITCH_ENABLE", true)
    private val canShowPoptextShadow = Pair("CAN_SHOW_POPTEXT_SHADOW", false)
    private val popTextMaxChar = Pair("POP_MAX_CHAR", 14)
    private val popTextMaxWidthPercent = Pair("POP_MAX_WIDTH", 40)
    /**
     * A value of 0 means no successful call has been recorded yet.
     */
    private val lastSuccessApiCall = Pair("LAST_SUCCESS_API_CALL", 0L)
    /**
     * Defaults to 21600 (6 * 60 * 60). The unit is whatever callers compare it with, together with
     * the timestamp saved by setLastTimeApiCalledSuccessfully.
     */
    private val popTextApiFetchInterval = Pair("FETCH_INTERVAL_POP_TEXT", 6 * 60 * 60L)
    private val fontTextSize = Pair("FONT_TEXT_SIZE", 14)
    private val popTextMaxVisibleCount = Pair("POPTEXT_MAX_SHOWN_COUNT", 1000)
    private val popTextVisibilityCount = Pair("POPTEXT_SESSION_COUNT", 1)
    private val watermarkURL = Pair("WATERMARK_URL", "")
    /**
     * Defaults to 307200 bytes (300 * 1024).
     */
    private val sharePopTextMaxSizeInBytes = Pair("MAX_STICKER_WEBP_SHARE_SIZE", 300 * 1024L)
    private val enableDynamicPopTextSize = Pair("ENABLE_DYNAMIC_POP_TEXT_SIZE",false)


    /**
     * Created on the first access and reused afterwards; Kotlin's default lazy initialisation is
     * synchronized, so concurrent first accesses still get one instance.
     */
    val pref: SharedPreferences by lazy {
        BobbleCoreSDK.getDefaultSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    /**
     * Shared write path for every setter: it runs the puts on a fresh editor, then calls apply.
     * Apply updates the in-memory values at once and writes to disk in the background, without
     * returning a success result. Two setters called in a row therefore perform two separate
     * applies.
     */
    private inline fun SharedPreferences.prefEditor(action: SharedPreferences.Editor.() -> Unit) {
        val editor = this.edit()
        action(editor)
        editor.apply()
    }

    /**
     * The typed getters throw ClassCastException if a key holds a value of another type, so each
     * key must only be written by its matching setter.
     */
    fun SharedPreferences.getApiCallInterval(): Long{
        return getLong(popTextApiFetchInterval.first,popTextApiFetchInterval.second)
    }

    /**
     * String getters return String? because the setters accept null. Android treats putString with
     * null as removing the key, so a later read falls back to the Pair default.
     */
    fun SharedPreferences.getCloudPopTextValue(): String? {
        return getString(cloudPopData.first, cloudPopData.second)
    }

    fun SharedPreferences.getEnableDynamicPopTextSizing(): Boolean {
        return getBoolean(enableDynamicPopTextSize.first, enableDynamicPopTextSize.second)
    }

    fun SharedPreferences.getFontSizePopText(): Int {
        return getInt(fontTextSize.first, fontTextSize.second)
    }

    fun SharedPreferences.getLastTimeApiCalledSuccessfully(): Long {
        return getLong(lastSuccessApiCall.first, lastSuccessApiCall.second)
    }

    fun SharedPreferences.getPopTextKillSwitchEnable(): Boolean {
        return getBoolean(isKillSwitchEnable.first, isKillSwitchEnable.second)
    }

    fun SharedPreferences.getPopTextMaxLimit(): Int {
        return getInt(popTextMaxChar.first, popTextMaxChar.second)
    }

    fun SharedPreferences.getPopTextMaxShownCount(): Int{
        return getInt(popTextMaxVisibleCount.first,popTextMaxVisibleCount.second)
    }

    fun SharedPreferences.getPopTextSessionCount(): Int {
        return getInt(popTextVisibilityCount.first, popTextVisibilityCount.second)
    }

    fun SharedPreferences.getPopTextShareWatermarkUrl(): String?{
        return getString(watermarkURL.first,watermarkURL.second)
    }

    fun SharedPreferences.getPopTextWidthPercent(): Int {
        return getInt(popTextMaxWidthPercent.first, popTextMaxWidthPercent.second)
    }

    fun SharedPreferences.getSeedWhiteListedWordPopText(): String? {
        return getString(seededWhiteListWord.first, seededWhiteListWord.second)
    }

    fun SharedPreferences.getSeededPopTextValue(): String? {
        return getString(seedData.first, seedData.second)
    }

    fun SharedPreferences.getServerWhiteListedWordPopText(): String? {
        return getString(serverWhiteListedWord.first, serverWhiteListedWord.second)
    }

    fun SharedPreferences.getServerWhiteListedWordURL(): String? {
        return getString(whiteListedWordUrl.first, whiteListedWordUrl.second)
    }

    fun SharedPreferences.getShareablePopTextMaxSizeInBytes(): Long{
        return getLong(sharePopTextMaxSizeInBytes.first, sharePopTextMaxSizeInBytes.second)
    }

    /**
     * Returns null when nothing is stored, when Moshi rejects the text, or when the JSON is the
     * literal null.
     */
    fun SharedPreferences.getWatermarkDetails(): WatermarkDetails.StaticWaterMarkDetails? {
        return getString(watermarkDetailsKey.first, watermarkDetailsKey.second)?.let {
            // A malformed stored string gives null instead of throwing, so callers handle a
            // corrupt value the same way as a missing one.
            try {
                BobbleCoreSDK.moshi.adapter(WatermarkDetails.StaticWaterMarkDetails::class.java)
                    .fromJson(it)
            } catch (exception: Exception) {
               null
            }
        }
    }

    fun SharedPreferences.isPopTextEnable(): Boolean {
        return getBoolean(isEnable.first, isEnable.second)
    }

    fun SharedPreferences.isPopTextSettingChangeManually(): Boolean {
        return getBoolean(popTextSettingChange.first, popTextSettingChange.second)
    }

    fun SharedPreferences.isPopWatermarkEnable(): Boolean {
        return getBoolean(isWaterMarkEnable.first, isWaterMarkEnable.second)
    }

    fun SharedPreferences.isPoptextShadowPreviewEnable(): Boolean {
        return getBoolean(canShowPoptextShadow.first, canShowPoptextShadow.second)
    }

    fun SharedPreferences.setApiCallInterval(value: Long){
        prefEditor {
            putLong(popTextApiFetchInterval.first, value)
        }
    }

    /**
     * Passing null removes the key, so the next getCloudPopTextValue returns "[]" rather than
     * null.
     */
    fun SharedPreferences.setCloudPopTextValue(value: String?) {
        prefEditor {
            putString(cloudPopData.first, value)
        }
    }

    fun SharedPreferences.setEnableDynamicPopTextSizing(value: Boolean) {
        prefEditor {
            putBoolean(enableDynamicPopTextSize.first, value)
        }
    }

    fun SharedPreferences.setFontSizePopText(value: Int) {
        prefEditor {
            putInt(fontTextSize.first, value)
        }
    }

    /**
     * Paired with getApiCallInterval: callers can compare the saved value plus the interval
     * against the current time to decide whether to fetch again.
     */
    fun SharedPreferences.setLastTimeApiCalledSuccessfully(value: Long) {
        prefEditor {
            putLong(lastSuccessApiCall.first, value)
        }
    }

    fun SharedPreferences.setPopTextEnable(value: Boolean) {
        prefEditor {
            putBoolean(isEnable.first, value)
        }
    }

    fun SharedPreferences.setPopTextKillSwitchEnable(value: Boolean) {
        prefEditor {
            putBoolean(isKillSwitchEnable.first, value)
        }
    }

    fun SharedPreferences.setPopTextMaxLimit(value: Int) {
        prefEditor {
            putInt(popTextMaxChar.first, value)
        }
    }

    fun SharedPreferences.setPopTextMaxShownCount(value: Int) {
        prefEditor {
            putInt(popTextMaxVisibleCount.first, value)
        }
    }

    /**
     * Stores any Int as given, without range checks; the getter's default of 1 applies only while
     * the key is absent.
     */
    fun SharedPreferences.setPopTextSessionCount(value: Int) {
        prefEditor {
            putInt(popTextVisibilityCount.first, value)
        }
    }

    fun SharedPreferences.setPopTextSettingChangeManually(value: Boolean) {
        prefEditor {
            putBoolean(popTextSettingChange.first, value)
        }
    }

    /**
     * Null removes the key, so getPopTextShareWatermarkUrl then returns "", not null.
     */
    fun SharedPreferences.setPopTextShareWatermarkUrl(value: String?){
        prefEditor {
            putString(watermarkURL.first, value)
        }
    }

    fun SharedPreferences.setPopTextWidthPercent(value: Int) {
        prefEditor {
            putInt(popTextMaxWidthPercent.first, value)
        }
    }

    fun SharedPreferences.setPopWatermarkEnable(value: Boolean) {
        prefEditor {
            putBoolean(isWaterMarkEnable.first, value)
        }
    }

    fun SharedPreferences.setPoptextShadowPreviewEnable(value: Boolean) {
        prefEditor {
            putBoolean(canShowPoptextShadow.first, value)
        }
    }

    fun SharedPreferences.setSeedWhiteListedWordPopText(value: String?) {
        prefEditor {
            putString(seededWhiteListWord.first, value)
        }
    }

    fun SharedPreferences.setSeededPopTextValue(value: String?) {
        prefEditor {
            putString(seedData.first, value)
        }
    }

    fun SharedPreferences.setServerWhiteListedWordPopText(value: String?) {
        prefEditor {
            putString(serverWhiteListedWord.first, value)
        }
    }

    fun SharedPreferences.setServerWhiteListedWordURL(value: String?) {
        prefEditor {
            putString(whiteListedWordUrl.first, value)
        }
    }

    /**
     * Stores the limit without validation; a stored 0 or negative value is returned unchanged by
     * the getter.
     */
    fun SharedPreferences.setShareablePopTextMaxSizeInBytes(value: Long){
        prefEditor {
             putLong(sharePopTextMaxSizeInBytes.first, value)
        }
    }


    /**
     * Serialises with the same Moshi adapter type that getWatermarkDetails reads, so values
     * round-trip. A null argument makes putString receive null, which clears the key, and the
     * getter then returns null.
     */
    fun SharedPreferences.setWatermarkDetails(value: WatermarkDetails.StaticWaterMarkDetails?) {
        prefEditor {
            putString(watermarkDetailsKey.first, value?.let {
                BobbleCoreSDK.moshi.adapter(WatermarkDetails.StaticWaterMarkDetails::class.java).toJson(it)
            })
        }
    }


}
