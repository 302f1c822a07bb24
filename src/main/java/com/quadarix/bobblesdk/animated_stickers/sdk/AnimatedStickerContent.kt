/*
 * Wraps one animated sticker from the API model as BobbleContent of type ANIMATED, with its gender
 * taken from the sticker's gender value, and copies trackers, share settings and head and
 * custom-text details from it. getResourceForScreen picks a fixed-width rendition for the device
 * density. resourceUrl reads the WebP link from that rendition and previewUrl reads the GIF or
 * WebP link from it, so both URLs follow the same density choice each time they are read.
 */
package com.quadarix.bobblesdk.animated_stickers.sdk

import android.content.Context

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.animated_stickers.data.model.api.FixedWidthResource
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ThemeUtil

class AnimatedStickerContent(
    val apiSticker: ApiAnimatedSticker,
    val translationLocale: String?,
    val packId: Int?,
    override val accessories: List<Accessory>?,
    override val wigs: List<Wig>?,
    override val expressions: List<Expression>?,
    override val contentCoreCategoryId: CoreCategoryIdInt?= null,
    override val recVersion: String? = null,
    override val isFromPrediction: Boolean = false
) : BobbleContent(
    apiSticker.id,
    BobbleContent.Type.ANIMATED,
    Gender.from(apiSticker.gender)
) {
    override val impressionTrackers = apiSticker.impressionTrackers
    override val shareTrackers = apiSticker.shareTrackers
    override val rawResourcesUrl = apiSticker.rawResourcesURL
    override val contentType = "animatedSticker"

    private val enableWatermark = apiSticker.enableWatermark
    private val sortOrder = apiSticker.currentVersion
    private val description = apiSticker.translatedOTFText
    private val customTextDetails = apiSticker.customTextDetails
    private val customHeadDetails = apiSticker.customHeadDetails
    private val watermarkDetails = apiSticker.watermarkDetails
    private val stickerId = apiSticker.backgroundColor
    private val stickerName = apiSticker.watermarkType
    /**
     * Head support needs both custom head details and the API flag, so a sticker flagged as
     * supported but lacking head details reports false.
     */
    override val isHeadSupported = apiSticker.customHeadDetails != null && apiSticker.isHeadSupported

    // WebP url for the screen density, falling back to other sizes that have a WebP
    val resourceUrl: String?
        get() {
            val fixedWidthResource = getResourceForScreen(AnimatedStickersSDK.applicationContext)
            // The fallback order is small, then medium, then full, then tiny, each tried only if
            // the one before has no WebP; for example, on an xhdpi screen whose medium has no WebP
            // but whose small does, the small URL is returned. The result is null if no rendition
            // has a WebP.
            return if (fixedWidthResource?.webp == null) {
                var resource = apiSticker.fixedWidthSmall
                if (resource?.webp == null) {
                    resource = apiSticker.fixedWidthMedium
                    if (resource?.webp == null) {
                        resource = apiSticker.fixedWidthFull
                    }
                    if (resource?.webp == null) {
                        resource = apiSticker.fixedWidthTiny
                    }
                }
                resource?.webp?.url
            } else {
                fixedWidthResource.webp?.url
            }
        }

    /**
     * Prefers the GIF of the density-matched rendition; if that rendition has no GIF, its WebP URL
     * is used instead.
     */
    override val previewUrl: String get() {
        val fixedWidthResource = getResourceForScreen(ContentCoreSDK.applicationContext)
        fixedWidthResource?.gif?.url?.let {
            return it
        }
        // Yields an empty string rather than null when no rendition or URL exists, since the
        // overridden property is non-null.
        return fixedWidthResource?.webp?.url ?: ""
    }

    /**
     * Only the text of each share entry is kept; the result is null when the API gives no share
     * texts.
     */
    override val shareTexts get() = apiSticker.shareTexts?.map { it.text }
    override val shareTextSettings get() = apiSticker.shareTextSettings
    override val enableShareTextInKeyboard get() = apiSticker.enableShareTextInKeyboard
    /**
     * OTF text is offered only when the sticker allows user-provided text and also carries custom
     * text details.
     */
    override val isOtfSupported: Boolean get() {
        return apiSticker.useUserProvidedText && apiSticker.customTextDetails != null
    }

    // Resource matching the screen density, else the first available of small, medium, full
    private fun getResourceForScreen(context: Context): FixedWidthResource? {
        val screenResolution = ThemeUtil.getScreenResolution(context)
        var fixedWidthResource: FixedWidthResource? = null
        // xhdpi maps to medium, xxhdpi and xxxhdpi to full, hdpi to small, and any other value,
        // such as mdpi, to tiny.
        when (screenResolution) {
            "xhdpi" -> fixedWidthResource = apiSticker.fixedWidthMedium
            "xxhdpi" -> fixedWidthResource = apiSticker.fixedWidthFull
            "xxxhdpi" -> fixedWidthResource = apiSticker.fixedWidthFull
            "hdpi" -> fixedWidthResource = apiSticker.fixedWidthSmall
            else -> fixedWidthResource = apiSticker.fixedWidthTiny
        }
        // The fallback runs only when the mapped rendition is null, not when it lacks a WebP or
        // GIF, and it never tries tiny; so an mdpi device with no tiny gets small, and the result
        // stays null if small, medium and full are all absent.
        if (fixedWidthResource == null) {
            fixedWidthResource = if (apiSticker.fixedWidthSmall != null) {
                apiSticker.fixedWidthSmall
            } else {
                if (apiSticker.fixedWidthMedium != null) {
                    apiSticker.fixedWidthMedium
                } else {
                    apiSticker.fixedWidthFull
                }
            }
        }
        return fixedWidthResource
    }
}
