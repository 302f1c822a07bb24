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
    var popTextMaxChar = PopTextPreference.getPopTextMaxLimit(pref)
    var popTextWidthPercent = PopTextPreference.getPopTextWidthPercent(pref)
    var popTextSize = PopTextPreference.getFontSizePopText(pref)
    var isPopWatermarkEnable = PopTextPreference.isPopWatermarkEnable(pref)
    var watermarkDetails: WatermarkDetails? = PopTextPreference.getWatermarkDetails(pref)
    var popTextWatermarkUrl = PopTextPreference.getPopTextShareWatermarkUrl(pref) ?: ""
    var fonts = hashMapOf<String, FontEntity>()
    /**
     * The seed model is parsed with no fallback. The cloud model and the default styles below fall
     * back to it.
     */
    private val popTextModelItemSeed : PopTextModel =
        Gson().fromJson(PopTextPreference.getSeededPopTextValue(pref), PopTextModel::class.java)
    private val popTextWhiteListedWordSeed: List<String>? = try {
        Gson().fromJson(
            PopTextPreference.getSeedWhiteListedWordPopText(pref),
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        null
    }
    /**
     * Any exception while reading the stored cloud JSON leaves the cloud model equal to the seed
     * model.
     */
    private var popTextModelItemCloud : PopTextModel = try {
        Gson().fromJson(
            PopTextPreference.getCloudPopTextValue(pref),
            PopTextModel::class.java
        )
    } catch (e: Exception) {
        popTextModelItemSeed
    }
    /**
     * On a parse failure the seed whitelist is used, which may itself be null.
     */
    private var popTextWhiteListedWordServer: List<String>? = try {
        Gson().fromJson(
            PopTextPreference.getServerWhiteListedWordPopText(pref),
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        popTextWhiteListedWordSeed
    }

    var isPopTextVisibleInCurrentSession = false
    var isPopTextEnable = PopTextPreference.isPopTextEnable(pref)
    var isPopTextKillSwitchEnable = PopTextPreference.getPopTextKillSwitchEnable(pref)

    // Styles bound neither to keywords nor to languages; falls back to the seeded styles
    private var defaultStyleList : List<PopTextModelItem>? = popTextModelItemCloud.keyboardPopTextStyles?.filter {
        it.keywords.isNullOrEmpty() && it.supportedLanguageCodeList.isNullOrEmpty()
    }?.takeIf { it.isNotEmpty() }
        ?: popTextModelItemSeed.keyboardPopTextStyles

    /**
     * This is null when the cloud model has no style list. getPopTextStyle then returns the
     * default styles.
     */
    private var popTextStyleLanguageSupport = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            !it.supportedLanguageCodeList.isNullOrEmpty()
    }

    /**
     * A style with both keywords and language codes appears here and in the language list, never
     * in the defaults.
     */
    private var popTextListWithWordMapping = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            !it.keywords.isNullOrEmpty()
    }

    fun getPopTextStyleWithMapping() : List<PopTextModelItem>? {
        return popTextListWithWordMapping
    }
    /**
     * Reads the preference on every call instead of using the cached cloud model. With no stored
     * JSON it yields an empty model.
     */
    fun getAllPopTextStyles() : PopTextModel {
        return Gson()
            .fromJson(PopTextPreference.getCloudPopTextValue(pref), PopTextModel::class.java)
            ?: PopTextModel(ArrayList())
    }

     /**
      * Styles whose language list contains langCode win; otherwise the defaults are used. With
      * "hi" and only ["en"] styles, the defaults are returned.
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
     * Call after the cloud preference is rewritten. Every cached list is derived from it.
     */
    fun updateCloudData() {
        popTextModelItemCloud = Gson()
            .fromJson(PopTextPreference.getCloudPopTextValue(pref), PopTextModel::class.java)
        popTextListWithWordMapping  = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            it.keywords.isNullOrEmpty().not()
        } ?: ArrayList()
        defaultStyleList = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            it.keywords.isNullOrEmpty() && it.supportedLanguageCodeList.isNullOrEmpty()
        }?.takeIf { it.isNotEmpty() }
            ?: popTextModelItemSeed.keyboardPopTextStyles
        // Must run after defaultStyleList is set, because it falls back to that value.
        popTextStyleLanguageSupport = popTextModelItemCloud.keyboardPopTextStyles?.filter {
            !it.supportedLanguageCodeList.isNullOrEmpty()
        } ?: defaultStyleList
    }

    fun updatePopTextCurrentSession(text: String?) {
        // Session pop text needs non-empty text and the kill-switch flag set to true.
        popTextEnableSession = !text.isNullOrEmpty() && isPopTextKillSwitchEnable
    }

    /**
     * A manual setting change stops all counting. A share always takes the second branch, because
     * the first one excludes shares.
     */
    fun updatePopTextSessionCount(isShareAction: Boolean) {
        if (PopTextPreference.isPopTextSettingChangeManually(PopTextData.pref)) {
            return
        }
        when {
            isPopTextVisibleInCurrentSession && !isShareAction
               && (PopTextPreference.getPopTextSessionCount(PopTextData.pref) <= PopTextPreference.getPopTextMaxShownCount(
                PopTextData.pref
            ))-> {
                PopTextPreference.setPopTextSessionCount(
                    PopTextData.pref,
                    PopTextPreference.getPopTextSessionCount(PopTextData.pref) + 1
                )
                // With a max of 3, a count of 2 becomes 3. Since 3 >= 3, pop text is disabled in
                // preferences.
                if (isMaxVisibilitySessionOver()) {
                    PopTextPreference.setPopTextEnable(PopTextData.pref, false)
                    updateVisibilityScope()
                }
            }

            isShareAction -> {
                // A share re-enables pop text and restarts the count at 1.
                PopTextPreference.setPopTextEnable(PopTextData.pref, true)
                PopTextPreference.setPopTextSessionCount(PopTextData.pref, 1)
                updateVisibilityScope()
            }
        }

    }

    /**
     * Uses >= so the disable happens in the session that reaches the max.
     */
    private fun isMaxVisibilitySessionOver() = PopTextPreference.getPopTextSessionCount(PopTextData.pref) >=
            PopTextPreference.getPopTextMaxShownCount(PopTextData.pref)

    /**
     * Refreshes the cached flags from preferences. Call after writing either flag.
     */
    fun updateVisibilityScope() {
        isPopTextEnable = PopTextPreference.isPopTextEnable(PopTextData.pref)
        isPopTextKillSwitchEnable = PopTextPreference.getPopTextKillSwitchEnable(PopTextData.pref)
    }

    fun updateWhiteListedWord() {
        popTextWhiteListedWordServer = Gson().fromJson(
            PopTextPreference.getServerWhiteListedWordPopText(pref),
            Array<String>::class.java
        ).toList()
    }

    /**
     * A null or empty server list falls back to the seed list.
     */
    fun getPopTextWhiteListedWord(): List<String>? {
        return popTextWhiteListedWordServer.takeIf { !it.isNullOrEmpty() }
            ?: popTextWhiteListedWordSeed
    }

    fun getSessionCountWithoutShare(): Int {
        return PopTextPreference.getPopTextSessionCount(pref)
    }

    /**
     * Matches the early-return condition in updatePopTextSessionCount.
     */
    fun isDecayLogicEnable()  =  (isPopTextKillSwitchEnable && !PopTextPreference.isPopTextSettingChangeManually(
                    PopTextData.pref
                ))

    fun updateCharLimit() {
        popTextMaxChar = PopTextPreference.getPopTextMaxLimit(pref)
    }


    fun updateFontSize() {
        popTextSize = PopTextPreference.getFontSizePopText(pref)
    }

    fun updateMaxWidthPercent() {
        popTextWidthPercent = PopTextPreference.getPopTextWidthPercent(pref)
    }

    fun updateWaterMarkDetails(details: WatermarkDetails?) {
        watermarkDetails = details
    }

    fun updateWaterMarkVisibility() {
        isPopWatermarkEnable = PopTextPreference.isPopWatermarkEnable(pref)
    }

    fun updateWatermarkUrl() {
        popTextWatermarkUrl = PopTextPreference.getPopTextShareWatermarkUrl(pref).orEmpty()
    }
}
