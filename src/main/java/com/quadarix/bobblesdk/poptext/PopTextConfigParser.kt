/*
 * Applies a server config JSON to the PopText preferences and then refreshes the matching
 * in-memory PopText state. handlePopTextConfig reads the top-level keys and passes the nested
 * settings object, under either of two spellings, to setSettingInPref. setSettingInPref handles
 * display limits, watermark data and the whitelist file. Each key is optional and parsed in its
 * own try block, so a missing or malformed value leaves that preference as it was while the other
 * keys still apply. The whitelist download is a direct, non-suspending call, while the watermark
 * URL preload is launched on the application coroutine scope.
 */
package com.quadarix.bobblesdk.poptext

import android.content.SharedPreferences
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.util.WatermarkManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

internal object PopTextConfigParser {
    fun handlePopTextConfig(response: JSONObject) {
        // The setters are extension members on SharedPreferences, so each call sits inside a
        // with(PopTextPreference) block.
        val popPref = PopTextPreference.pref

        //Set Share sticker max file size
        if (response.has("transparentStickerMaxFilesize")) {
            try {
                val shareStickerMaxFileSize = response.getLong("transparentStickerMaxFilesize")
                // Multiplying by 1024 turns the server number into the byte count the setter
                // stores, e.g. 500 becomes 512000.
                with(PopTextPreference) { popPref.setShareablePopTextMaxSizeInBytes(shareStickerMaxFileSize* 1024
                ) }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        //Set PopText Kill Switch
        if (response.has("enablePopText")) {
            try {
                val enable = response.getBoolean("enablePopText")
                with(PopTextPreference) { popPref.setPopTextKillSwitchEnable(enable) }
                // Visibility is recomputed from the value just saved, so the kill switch takes
                // effect in the cached state at once.
                PopTextData.updateVisibilityScope()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("popTextStylesAPIInterval")) {
            try {
                val popTextStylesAPIInterval =
                    response.getLong("popTextStylesAPIInterval")
                // Stored as received, with no unit conversion.
                with(PopTextPreference) { popPref.setApiCallInterval(popTextStylesAPIInterval) }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        //PopText Config
        if (response.has("popTextSetings")) {
            try {
                val popTextSetings = response.getJSONObject("popTextSetings")
                setSettingInPref(popTextSetings, popPref)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Both spellings are accepted; if both are present, this block runs second, and its values
        // overwrite the first for any key they share.
        if (response.has("popTextSettings")) {
            try {
                val popTextSetings = response.getJSONObject("popTextSettings")
                setSettingInPref(popTextSetings, popPref)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("dynamicPopTextIndicatorSizeEnabled")) {
            try {
                val dynamicPopTextIndicatorSizeEnabled =
                    response.getBoolean("dynamicPopTextIndicatorSizeEnabled")
                with(PopTextPreference) { popPref.setEnableDynamicPopTextSizing(dynamicPopTextIndicatorSizeEnabled) }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    /**
     * For most keys, the method saves the value and then calls the matching PopTextData update, so
     * the cached copy always follows the preference; the shadow flag and session-count keys only
     * touch preferences.
     */
    private fun setSettingInPref(
        `object`: JSONObject,
        pref: SharedPreferences
    ) {
        //PopText character Limit
        if (`object`.has("maxCharacterCount")) {
            try {
                // getInt throws on a non-numeric value, so in that case both the stored limit and
                // its cached copy stay unchanged.
                val popTextCharCount = `object`.getInt("maxCharacterCount")
                with(PopTextPreference) { pref.setPopTextMaxLimit(popTextCharCount) }
                PopTextData.updateCharLimit()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        //Popup Width Percent
        if (`object`.has("widthPercentage")) {
            try {
                val popTextWidthPercent =
                    `object`.getInt("widthPercentage")
                with(PopTextPreference) { pref.setPopTextWidthPercent(popTextWidthPercent) }
                PopTextData.updateMaxWidthPercent()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        //Font Size Response
        if (`object`.has("fontSize")) {
            try {
                val fontSizePopText =
                    `object`.getInt("fontSize")
                with(PopTextPreference) { pref.setFontSizePopText(fontSizePopText) }
                PopTextData.updateFontSize()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        //PopText Watermark Response
        if (`object`.has("enableWatermark")) {
            try {
                val enableWatermark = `object`.getBoolean("enableWatermark")
                with(PopTextPreference) { pref.setPopWatermarkEnable(enableWatermark) }
                PopTextData.updateWaterMarkVisibility()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        //Set PopText Shadow visibility
        if (`object`.has("enablePopTextShadowInPreview")) {
            try {
                val enablePopTextShadowInPreview = `object`.getBoolean("enablePopTextShadowInPreview")
                with(PopTextPreference) { pref.setPoptextShadowPreviewEnable(enablePopTextShadowInPreview) }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        //Make PopText AutoDisableSessionCount and reset enable true if not changed manually
        if (`object`.has("autoDisableSessionCount")) {
            try {
                val popTextMaxShownCount = `object`.getInt("autoDisableSessionCount")
                // Acts only when the count differs; e.g. stored 3 and received 5 saves 5, and if
                // the user never changed the setting by hand, PopText is re-enabled with the
                // session count reset to 1. Receiving 3 again does nothing.
                if (with(PopTextPreference) { pref.getPopTextMaxShownCount() } != popTextMaxShownCount) {
                    with(PopTextPreference) { pref.setPopTextMaxShownCount(popTextMaxShownCount) }
                    if (!with(PopTextPreference) { pref.isPopTextSettingChangeManually() }) {
                        with(PopTextPreference) { pref.setPopTextEnable(true) }
                        with(PopTextPreference) { pref.setPopTextSessionCount(1) }
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (`object`.has("watermarkDetails")) {
            try {
                val watermarkDetailsJson: JSONObject = `object`.getJSONObject("watermarkDetails")
                // The URL comes from the outer watermarkURL key, not from watermarkDetails. A
                // missing key makes getString throw, and a non-numeric coordinate gives null;
                // runCatching turns either case into a null result, and preload runs only on a
                // complete value.
                val watermarkDetails = runCatching {
                    WatermarkDetails.StaticWaterMarkDetails(
                        url = `object`.getString("watermarkURL") ?: return@runCatching null,
                        x = watermarkDetailsJson.getString("x")?.toFloatOrNull() ?: return@runCatching null,
                        y = watermarkDetailsJson.getString("y")?.toFloatOrNull() ?: return@runCatching null,
                        width = watermarkDetailsJson.getString("width")?.toFloatOrNull() ?: return@runCatching null,
                    )
                }.getOrNull()?.also { watermarkDetails ->
                    watermarkDetails.preload()
                }
                // A null result is saved and published too, so it replaces any earlier details.
                with(PopTextPreference) { pref.setWatermarkDetails(watermarkDetails) }
                PopTextData.updateWaterMarkDetails(watermarkDetails)
            } catch (e: Exception) {
                // This is reached when watermarkDetails is not a JSON object, or when a later call
                // throws. The fallback below always ends with null details being stored and
                // published.
                BLog.printStackTrace(e)
                // Parsing an empty object yields null, clearing the stored watermark details
                val watermarkDetailsJson = JSONObject()
                val watermarkDetails = runCatching {
                    WatermarkDetails.StaticWaterMarkDetails(
                        url = `object`.getString("watermarkURL") ?: return@runCatching null,
                        x = watermarkDetailsJson.getString("x")?.toFloatOrNull() ?: return@runCatching null,
                        y = watermarkDetailsJson.getString("y")?.toFloatOrNull() ?: return@runCatching null,
                        width = watermarkDetailsJson.getString("width")?.toFloatOrNull() ?: return@runCatching null,
                    )
                }.getOrNull()?.also { watermarkDetails ->
                    watermarkDetails.preload()
                }
                with(PopTextPreference) { pref.setWatermarkDetails(watermarkDetails) }
                PopTextData.updateWaterMarkDetails(watermarkDetails)
            }
        }

        // A download happens when the stored URL does not contain this URL, when the local file is
        // missing, or when the stored text is null. Because the stored text is checked as well, a
        // run that leaves it null triggers another download on the next config.
        if (`object`.has("whitelistPhrasesFileURL")) {
            try {
                val whitelistPhrasesFileURL = `object`.getString("whitelistPhrasesFileURL")
                val fileName =
                    PopTextSdk.rootDir + File.separator + "whitelistedPhrase" + File.separator + whitelistPhrasesFileURL.getFileNameFromUrl()
                if (!with(PopTextPreference) { pref.getServerWhiteListedWordURL().orEmpty() }
                        .contains(whitelistPhrasesFileURL)
                    || !FileUtil.exists(fileName) || with(PopTextPreference) { pref.getServerWhiteListedWordPopText() } == null
                ) {
                    // The URL is saved before the download, so it is recorded even if the download
                    // or the read then throws.
                    with(PopTextPreference) { pref.setServerWhiteListedWordURL(
                        whitelistPhrasesFileURL
                    ) }
                    val serverWhiteListedWordFile: String? = ResourceDownloader.downloadResource(
                        whitelistPhrasesFileURL, PopTextSdk.rootDir + File.separator + "whitelistedPhrase"
                    )
                    val serverWhiteListedWordText: String? = FileUtil.readFile(
                        serverWhiteListedWordFile
                    )
                    with(PopTextPreference) { pref.setServerWhiteListedWordPopText(
                        serverWhiteListedWordText
                    ) }
                }
                // The cached whitelist is refreshed whenever stored text exists, whether it was
                // just downloaded or kept from an earlier run.
                if (!with(PopTextPreference) { pref.getServerWhiteListedWordPopText() }
                        .isNullOrEmpty()
                ) {
                    PopTextData.updateWhiteListedWord()
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        //WaterMark URL
        if (`object`.has("watermarkURL")) {
            try {
                val watermarkURL: String = `object`.getString("watermarkURL")
                // The literal text "null", in any case, clears the stored URL to an empty string
                // and skips the preload.
                if (watermarkURL.equals("null", ignoreCase = true)) {
                    with(PopTextPreference) { pref.setPopTextShareWatermarkUrl("") }
                } else {
                    with(PopTextPreference) { pref.setPopTextShareWatermarkUrl(watermarkURL) }
                    // The preload runs in the background, so updateWatermarkUrl below does not
                    // wait for it.
                    BobbleCoreSDK.applicationScope.launch {
                        WatermarkManager.preloadWatermark(watermarkURL)
                    }
                }
                PopTextData.updateWatermarkUrl()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }
}
