/*
 * Keeps one shared PopTextUtil and drives PopText through it: it turns the session flag on or off,
 * picks a random style for a language, renders previews and shareable files, and reports events.
 * Every method reads or changes the same mPopTextUtil fields, such as the chosen model item, the
 * mapped style and the branding-only flag. The usual order is updatePopTextSessionCount or
 * updatePopTextCurrentSession to set the session flag, then setUpPopTextView to choose a style,
 * then the preview, share and event calls. clearPopText drops the util, and previews fail until
 * setUpPopTextView creates a new one.
 */
package com.quadarix.bobblesdk.poptext.listeners

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.It
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.core.utils.ResourceUtils
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.poptext.PoptextBobbleContent
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData
import com.quadarix.bobblesdk.poptext.utils.PopTextEvents
import com.quadarix.bobblesdk.poptext.utils.PopTextUtil
import java.io.File
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Object responsible for handling the side effects and delegation chain for PopText actions
 */
@Keep
object PopTextActionHandler {

    /**
     * Shared rendering state for every method here. It is null after clearPopText, and only
     * setUpPopTextView creates it again.
     */
    @JvmStatic
    var mPopTextUtil: PopTextUtil? = PopTextUtil()
    /**
     * Picks which of the language's styles setUpPopTextView uses.
     */
    var rand = Random()


    @JvmStatic
    fun clearPopText() {
        // The fields are reset on the old instance before the reference is dropped. This also
        // turns off the global session flag, so previews fail until updatePopTextCurrentSession
        // turns it on again.
        mPopTextUtil?.apply {
            mPopTextModelItem = null
            mTypeface = null
            PopTextData.popTextEnableSession = false
            forBrandingOnly = false
            isStyleSetFromWhiteList = false
        }
        mPopTextUtil = null
    }


    /**
     * The function returns a preview of the given text as a bitmap image, taking into account
     * the specified maxWidth, maxHeight, truncateAt and minLength values.
     *
     * @param text The text to preview.
     * @param maxWidth The maximum width of the preview.
     * @param maxHeight The maximum height of the preview.
     * @param truncateAt How the text is truncated when it does not fit.
     * @param minLength Passed on to the preview generation.
     *
     * @return If the preview generation is successful, a BobbleResult containing a Pair of the
     * text and the generated bitmap. Otherwise a BobbleResult with a failure message.
     */
    @JvmStatic
    fun getPopTextPreview(
        text: String, maxWidth: Int, maxHeight: Int,
        truncateAt: TextUtils.TruncateAt = TextUtils.TruncateAt.END,
        minLength: Int? = null
    ): BobbleResult<Pair<String, Bitmap>> {
        if (mPopTextUtil == null) {
            return BobbleResult.failure("NUll mPopTextUtil")
        }
        // Blocks the calling thread until the preview is generated.
        val previewData = runBlocking {
            // The dynamic sizing preference chooses the path. The V2 result is used as it is. The
            // legacy Optional is turned into a success, and any other case becomes null, which is
            // later reported as "NUll Preview Data".
            if (with(PopTextPreference) { PopTextPreference.pref.getEnableDynamicPopTextSizing() }) {
                mPopTextUtil?.generatePopTextPreviewV2(
                    text, maxWidth, maxHeight,
                    truncateAt, minLength
                )
            } else {
                val resultStatus =
                    mPopTextUtil?.generatePopTextPreview(
                        text,
                        BobbleCoreSDK.applicationContext,
                        maxWidth,
                        maxHeight,
                        truncateAt = truncateAt,
                        minLength = minLength
                    )

                when (resultStatus) {
                    is Optional.Value -> {
                        BobbleResult.success(resultStatus.element)
                    }
                    else -> null
                }
            }
        }
        // Fails unless the session is enabled or the util is in branding-only mode. The `!= true`
        // check treats a null util as not branding-only, and the check runs only after the preview
        // has been generated.
        if (!PopTextData.popTextEnableSession && mPopTextUtil?.forBrandingOnly != true) {
            return BobbleResult.failure("Not valid PopText Session")
        }
        // Impression trackers are logged only for a successful preview. The mapped style's
        // trackers take priority, and the model item's are used only when no mapped style exists.
        if (previewData != null && previewData.isSuccess) {
            mPopTextUtil?.apply {
                if (mPopTextMappedStyle != null) {
                    Tracker.logMultiple(mPopTextMappedStyle?.impressionTrackers)
                } else {
                    mPopTextModelItem?.let {
                        Tracker.logMultiple(it.impressionTrackers)
                    }
                }


            }
        }
        return previewData ?: BobbleResult.failure("NUll Preview Data")
    }

    @JvmStatic
    fun onDismissEvent(mOtfText: String, dismissReason: String) {
        // Does nothing when the util has been cleared.
        mPopTextUtil?.let {
            PopTextEvents.onDismiss(
                mOtfText,
                dismissReason,
                it.currentStyleId
            )
        }
    }

    @JvmStatic
    fun onDisplayEvent() {
        mPopTextUtil?.let {
            // Impression trackers come from the mapped style if there is one, and otherwise from
            // the model item.
            PopTextEvents.onDisplay(
                it.currentStyleId, null,
                mPopTextUtil?.mPopTextMappedStyle?.impressionTrackers
                    ?: mPopTextUtil?.mPopTextModelItem?.impressionTrackers
            )
        }
    }

    @JvmStatic
    fun onSettingChange(newState: Boolean) {
        // Saves the new state first, then recomputes the visibility scope, then records that the
        // user changed it by hand, and only then reports the event.
        val pref = PopTextPreference.pref
        with(PopTextPreference) { pref.setPopTextEnable(newState) }
        PopTextData.updateVisibilityScope()
        with(PopTextPreference) { pref.setPopTextSettingChangeManually(true) }
        PopTextEvents.onSettingChange(newState)
    }

    @JvmStatic
    fun setUpPopTextView(languageCode: String): Boolean {
        // The util is recreated even when the method then returns false because the session is
        // off.
        if (mPopTextUtil == null) {
            mPopTextUtil = PopTextUtil()
        }
        // This is the only false result. Every other path returns true, even when no style was
        // chosen.
        if (!PopTextData.popTextEnableSession) {
            return false
        }
        // A style chosen earlier is kept, so repeated calls do not pick a new random one.
        if (mPopTextUtil?.mPopTextModelItem != null) {
            return true
        }
        val popTextsJsons = PopTextData.getPopTextStyle(languageCode)
        // A null or empty style list leaves no item and still counts as set up.
        if (It.isEmptyList(popTextsJsons)) {
            mPopTextUtil?.mPopTextModelItem = null
            return true
        }
        // The list is non-empty here. For example, with 4 styles nextInt(4) gives an index from 0
        // to 3.
        val pos = rand.nextInt(popTextsJsons!!.size)
        mPopTextUtil?.languageCode = languageCode
        // When PopText is enabled, the chosen style is stored. Otherwise no item is stored, and if
        // decay logic is on, the util is marked branding-only, which lets getPopTextPreview pass
        // its session check.
        if (PopTextData.isPopTextEnable) {
            mPopTextUtil?.mPopTextModelItem = popTextsJsons[pos]
            // Preload the style's font in the background
            BobbleCoreSDK.applicationScope.launch {
                popTextsJsons[pos].font.let {
                    if (it != null && it.url != null) {
                        BobbleCoreSDK.fontDownloader?.getFontTypeface(it.url!!, -1L)
                    }
                }
            }
        } else {
            if (PopTextData.isDecayLogicEnable()) {
                mPopTextUtil?.forBrandingOnly = true
            }
            mPopTextUtil?.mPopTextModelItem = null
        }
        return true
    }

    @JvmStatic
    fun updatePopTextSessionCount(popTextEnableSession: Boolean) {
        // Updates the stored session count first, then sets the flag for the current session from
        // the same value.
        PopTextData.updatePopTextSessionCount(popTextEnableSession)
        updatePopTextCurrentSession(popTextEnableSession)
    }

    @JvmStatic
    fun updatePopTextCurrentSession(popTextEnableSession: Boolean) {
        // The session is on only when both the kill switch flag and the argument are true. For
        // example, with the kill switch flag false, the result is false whatever is passed.
        PopTextData.popTextEnableSession =
            PopTextData.isPopTextKillSwitchEnable && popTextEnableSession
    }


    fun createPopText(text: String, popTextStyleJson: String, isPredicted: Boolean): BobbleContent {
        // Builds a new Gson each call. Malformed JSON makes Gson throw instead of returning a
        // failure.
        val popTextData = Gson().fromJson(
            popTextStyleJson,
            PopTextModelItem::class.java
        )
        return PoptextBobbleContent(
            popTextModel = popTextData,
            otfText = text,
            isFromPrediction = isPredicted
        )
    }

    suspend fun getPopTextPreviewForModel(
        text: String?,
        maxWidth: Int,
        maxHeight: Int,
        popTextModel: PopTextModelItem?
    ): BobbleResult<Bitmap> {
        // Renders with the given model instead of the shared chosen style. A null model fails
        // before the util is touched.
        popTextModel ?: return BobbleResult.failure("Null popTextModel")
        val resultStatus =
            if (with(PopTextPreference) { PopTextPreference.pref.getEnableDynamicPopTextSizing() }) {
                mPopTextUtil?.generatePreviewForPopTextModelV2(
                    text ?: "",
                    maxWidth,
                    maxHeight,
                    modelItem = popTextModel
                ) ?: BobbleResult.failure("NUll mPopTextUtil")
            } else {
                // A null bitmap, whether from a missing util or from failed rendering, gives the
                // same "NUll mPopTextUtil" failure.
                val bitmap = mPopTextUtil?.generatePreviewLegacy(
                    text ?: "",
                    BobbleCoreSDK.applicationContext,
                    maxWidth,
                    maxHeight,
                    popTextModel = popTextModel
                )
                if (bitmap != null) {
                    BobbleResult.success(bitmap)
                } else {
                    BobbleResult.failure("NUll mPopTextUtil")
                }
            }

        return resultStatus

    }

    fun seedPopText(context: Context) {
        // Copies the bundled raw pop_text resource into preferences as the seeded style data.
        val resourceString =
            ResourceUtils.getResourceString(context, com.quadarix.bobblesdk.poptext.R.raw.pop_text)
        with(PopTextPreference) { PopTextPreference.pref.setSeededPopTextValue(resourceString) }
    }

    fun seedWhiteListPopTextJSON(context: Context) {
        // Same as seedPopText, but for the bundled white-list resource.
        val resourceString =
            ResourceUtils.getResourceString(context, com.quadarix.bobblesdk.poptext.R.raw.white_list_pop_text)
        with(PopTextPreference) { PopTextPreference.pref.setSeedWhiteListedWordPopText(resourceString) }
    }

    @JvmStatic
    suspend fun getShareablePopText(
        text: String,
        context: Context,
    ): Optional<File> = coroutineScope {
        val result = mPopTextUtil?.let {
            val bitmapToUriConverter = it.bitmapToUriConverter(text, context)

            // The share event is sent only when a file was produced. Its trackers prefer the
            // mapped style's over the model item's.
            if (bitmapToUriConverter != Optional.None) {
                PopTextEvents.onShared(
                    text, it.currentStyleId, it.isWaterMarkUsed,
                    it.watermarkType,
                    trackers = it.mPopTextMappedStyle?.shareTrackers
                        ?: (it.mPopTextModelItem?.shareTrackers)
                )
            }

            // The watermark counter is reset after every share attempt, whether or not a file was
            // made.
            it.isWaterMarkUsed = 0
            bitmapToUriConverter
        }
        // A cleared util gives Optional.None instead of null.
        result ?: Optional.None
    }

    @JvmStatic
    fun isDynamicPopTextResizingEnabled(): Boolean {
        return with(PopTextPreference) { PopTextPreference.pref.getEnableDynamicPopTextSizing() }
    }

    @JvmStatic
    fun isKillSwitchEnable(): Boolean {
        return with(PopTextPreference) { PopTextPreference.pref.getPopTextKillSwitchEnable() }
    }

    @JvmStatic
    fun isPopTextEnable(): Boolean {
        return with(PopTextPreference) { PopTextPreference.pref.isPopTextEnable() }
    }

    /**
     * Runs on the Default dispatcher. Text length is counted with TextUtil.getLengthWithUnicode.
     */
    suspend fun getCurrentSelectedPopTextStyle(otfText: String) = withContext(Dispatchers.Default) {
        val len = TextUtil.getLengthWithUnicode(otfText)
        // A mapped style is prepared only once, and only for text within the limit. For example,
        // with popTextMaxChar 20, a 25-character text skips preparation and falls back to the
        // model item.
        if (mPopTextUtil?.mPopTextMappedStyle == null && len <= PopTextData.popTextMaxChar) {
            mPopTextUtil?.preparePopTextStyle(otfText)
        }
        // Returns the mapped style first, then the model item. The result is null if neither
        // exists or the util is cleared.
        return@withContext mPopTextUtil?.mPopTextMappedStyle ?: mPopTextUtil?.mPopTextModelItem
    }


}
