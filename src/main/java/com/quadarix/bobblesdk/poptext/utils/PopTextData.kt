/*
 * Keeps in-memory copies of pop text settings read from PopTextPreference, and splits the cloud
 * style model into three style lists, falling back to a seeded model when the cloud JSON does not
 * parse. Cached values change only when their matching update method re-reads preferences, so
 * callers must call that method after writing a preference. The share and visibility logic also
 * drives a session counter stored in preferences, which turns pop text off once a maximum is
 * reached and back on after a share.
 */
package com.quadarix.bobblesdk.poptext.utils

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.google.gson.Gson
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.poptext.model.PopTextModel
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.storage.database.FontEntity
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference

@Keep
object PopTextData {
    val pref: SharedPreferences = PopTextPreference.pref
    var popTextEnableSession: Boolean = false
    var popTextMaxChar = with(PopTextPreference) { pref.getPopTextMaxLimit() }
    var popTextWidthPercent = with(PopTextPreference) { pref.getPopTextWidthPercent() }
    var popTextSize = with(PopTextPreference) { pref.getFontSizePopText() }
    var isPopWatermarkEnable = with(PopTextPreference) { pref.isPopWatermarkEnable() }
    var watermarkDetails: WatermarkDetails? = with(PopTextPreference) { pref.getWatermarkDetails() }
    var popTextWatermarkUrl = with(PopTextPreference) { pref.getPopTextShareWatermarkUrl() } ?: ""
    var fonts = hashMapOf<String, FontEntity>()
    /**
     * Fallback model whenever the cloud JSON does not parse, and the source of default styles when
     * the cloud has none.
     */
    private val popTextModelItemSeed : PopTextModel =
        Gson().fromJson(with(PopTextPreference) { pref.getSeededPopTextValue() }, PopTextModel::class.java)
    /**
     * Any exception during parsing or conversion leaves the seed whitelist null.
     */
    private val popTextWhiteListedWordSeed: List<String>? = try {
        Gson().fromJson(
            with(PopTextPreference) { pref.getSeedWhiteListedWordPopText() },
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        null
    }
    /**
     * A parse failure falls back to the seeded model, so the style lists below are always built
     * from some model.
     */
    private var popTextModelItemCloud : PopTextModel = try {
        Gson().fromJson(
            with(PopTextPreference) { pref.getCloudPopTextValue() },
            PopTextModel::class.java
        )
    } catch (e: Exception) {
        popTextModelItemSeed
    }
    /**
     * Falls back to the seed whitelist, which may itself be null.
     */
    private var popTextWhiteListedWordServer: List<String>? = try {
        Gson().fromJson(
            with(PopTextPreference) { pref.getServerWhiteListedWordPopText() },
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        popTextWhiteListedWordSeed
    }

    /**
     * Kept only in memory; updatePopTextSessionCount counts a session only when this is true.
     */
    var isPopTextVisibleInCurrentSession = false
    var isPopTextEnable = with(PopTextPreference) { pref.isPopTextEnable() }
    var isPopTextKillSwitchEnable = with(PopTextPreference) { pref.getPopTextKillSwitchEnable() }

    // Styles bound neither to keywords nor to languages; falls back to the seeded styles
    private var defaultStyleList : List<PopTextModelItem>? = popTextModelItemCloud.keyboardPopTextStyles?.filter {
        // takeIf turns an empty filter result into null, so the Elvis picks the seeded styles even
        // when the cloud list exists but has no plain styles.
        it.keywords.isNullOrEmpty() && it.supportedLanguageCodeList.isNullOrEmpty()
    }?.takeIf { it.isNotEmpty() }
        ?: popTextModelItemSeed.keyboardPopTextStyles

    /**
     * Styles that name language codes. At init this stays null when the cloud has no style list,
     * whereas updateCloudData falls back to defaultStyleList.
     */
    private var popTextStyleLanguageSupport = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            !it.supportedLanguageCodeList.isNullOrEmpty()
    }

    /**
     * Keyword-bound styles, returned unchanged by getPopTextStyleWithMapping; after
     * updateCloudData this becomes an empty list instead of null.
     */
    private var popTextListWithWordMapping = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            !it.keywords.isNullOrEmpty()
    }

    fun getPopTextStyleWithMapping() : List<PopTextModelItem>? {
        return popTextListWithWordMapping
    }
    /**
     * Re-reads the preference on every call instead of using the cached cloud model, and returns
     * an empty model when Gson yields null.
     */
    fun getAllPopTextStyles() : PopTextModel {
        return Gson()
            .fromJson(with(PopTextPreference) { pref.getCloudPopTextValue() }, PopTextModel::class.java)
            ?: PopTextModel(ArrayList())
    }

     /**
      * Example: with langCode "hi" and one language style listing ["hi","en"], that style alone is
      * returned; with "fr" and no match, takeIf gives null and the default list is returned, as it
      * is for a null or empty langCode.
      */
     fun getPopTextStyle(langCode: String?) :  List<PopTextModelItem>? {
         var list : List<PopTextModelItem>? = defaultStyleList
        if(langCode.isNullOrEmpty() || popTextStyleLanguageSupport.isNullOrEmpty()) {
            return list
        }
        list = (popTextStyleLanguageSupport?.filter {
            it.supportedLanguageCodeList?.contains(langCode) == true
        }?.takeIf { it.isNotEmpty() } ?: list)
         return list
     }

    /**
     * Must run after the cloud preference changes; it rebuilds all three lists from the newly
     * parsed model, in the same way as at init.
     */
    fun updateCloudData() {
        popTextModelItemCloud = try {
            Gson()
                .fromJson(with(PopTextPreference) { pref.getCloudPopTextValue() }, PopTextModel::class.java)
        } catch (e: Exception) {
            popTextModelItemSeed
        }
        popTextListWithWordMapping  = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            it.keywords.isNullOrEmpty().not()
        } ?: ArrayList()
        defaultStyleList = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            it.keywords.isNullOrEmpty() && it.supportedLanguageCodeList.isNullOrEmpty()
        }?.takeIf { it.isNotEmpty() }
            ?: popTextModelItemSeed.keyboardPopTextStyles
        popTextStyleLanguageSupport = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            !it.supportedLanguageCodeList.isNullOrEmpty()
        } ?: defaultStyleList
    }

    fun updatePopTextCurrentSession(text: String?) {
        // Enabled only for non-empty text while isPopTextKillSwitchEnable is true.
        popTextEnableSession = !text.isNullOrEmpty() && isPopTextKillSwitchEnable
    }

    fun updatePopTextSessionCount(isShareAction: Boolean) {
        // Once the setting has been changed manually, the counter stays frozen.
        if (with(PopTextPreference) { PopTextData.pref.isPopTextSettingChangeManually() }) {
            return
        }
        when {
            // Counts a visible, non-share session while the stored count is at most the maximum.
            // Example: with a maximum of 3 and a count of 2, the count becomes 3, 3 >= 3, so pop
            // text is disabled and the cached flags are refreshed.
            isPopTextVisibleInCurrentSession && !isShareAction
               && (with(PopTextPreference) { PopTextData.pref.getPopTextSessionCount() } <= with(PopTextPreference) { PopTextData.pref.getPopTextMaxShownCount() })-> {
                with(PopTextPreference) { PopTextData.pref.setPopTextSessionCount(
                    PopTextData.pref.getPopTextSessionCount() + 1
                ) }
                if (isMaxVisibilitySessionOver()) {
                    with(PopTextPreference) { PopTextData.pref.setPopTextEnable(false) }
                    updateVisibilityScope()
                }
            }

            // A share re-enables pop text and restarts the count at 1, whether or not pop text was
            // visible.
            isShareAction -> {
                with(PopTextPreference) { PopTextData.pref.setPopTextEnable(true) }
                with(PopTextPreference) { PopTextData.pref.setPopTextSessionCount(1) }
                updateVisibilityScope()
            }
        }

    }

    /**
     * Uses >=, so pop text is disabled on the very increment that reaches the maximum.
     */
    private fun isMaxVisibilitySessionOver() = with(PopTextPreference) { PopTextData.pref.getPopTextSessionCount() } >=
            with(PopTextPreference) { PopTextData.pref.getPopTextMaxShownCount() }

    /**
     * Needed after any setPopTextEnable call, since isPopTextEnable and the kill switch flag are
     * cached copies.
     */
    fun updateVisibilityScope() {
        isPopTextEnable = with(PopTextPreference) { PopTextData.pref.isPopTextEnable() }
        isPopTextKillSwitchEnable = with(PopTextPreference) { PopTextData.pref.getPopTextKillSwitchEnable() }
    }

    fun updateWhiteListedWord() {
        popTextWhiteListedWordServer = try {
            Gson().fromJson(
                with(PopTextPreference) { pref.getServerWhiteListedWordPopText() },
                Array<String>::class.java
            ).toList()
        } catch (e: Exception) {
            popTextWhiteListedWordSeed
        }
    }

    fun getPopTextWhiteListedWord(): List<String>? {
        // An empty server list counts as absent; the result is null when both lists are null.
        return popTextWhiteListedWordServer.takeIf { !it.isNullOrEmpty() }
            ?: popTextWhiteListedWordSeed
    }

    fun getSessionCountWithoutShare(): Int {
        return with(PopTextPreference) { pref.getPopTextSessionCount() }
    }

    /**
     * Matches the early return in updatePopTextSessionCount: decay applies only while the kill
     * switch flag is true and the setting was not changed manually.
     */
    fun isDecayLogicEnable()  =  (isPopTextKillSwitchEnable && !with(PopTextPreference) { PopTextData.pref.isPopTextSettingChangeManually() })

    fun updateCharLimit() {
        popTextMaxChar = with(PopTextPreference) { pref.getPopTextMaxLimit() }
    }


    fun updateFontSize() {
        popTextSize = with(PopTextPreference) { pref.getFontSizePopText() }
    }

    fun updateMaxWidthPercent() {
        popTextWidthPercent = with(PopTextPreference) { pref.getPopTextWidthPercent() }
    }

    /**
     * Unlike the other updaters, this takes the value directly and writes nothing to preferences.
     */
    fun updateWaterMarkDetails(details: WatermarkDetails?) {
        watermarkDetails = details
    }

    fun updateWaterMarkVisibility() {
        isPopWatermarkEnable = with(PopTextPreference) { pref.isPopWatermarkEnable() }
    }

    fun updateWatermarkUrl() {
        // orEmpty keeps the URL non-null, as the ?: "" does at init.
        popTextWatermarkUrl = with(PopTextPreference) { pref.getPopTextShareWatermarkUrl() }.orEmpty()
    }
}
