/*
 * Adapts an ApiStory into a video story like ApiVideoStory, but previews use each format's
 * previewUrl field, CTA details come from the story itself and ctas keeps the base null. It also
 * exposes an MP4 address without watermark when the chosen variant has one. The class is open, so
 * subclasses can override its getters.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.data.model.api.CtaDetails
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

open class BasicApiStory(
    private val apiStory: ApiStory,
    override val isFromPrediction: Boolean
) : CtaStory(apiStory.id, BobbleContent.Type.VIDEO) {

    // Picks the variant for the screen density, falling back to small, medium, then full
    private fun pickResourceStory(): ApiMascotHeadStory.FixedWidthResourceStory? {
        // Screen density from the app context decides the first choice; any density other than the
        // three listed lands on fixedWidthSmall.
        val picked = when (ThemeUtil.getScreenResolution(BobbleStorySDK.appContext)) {
            "xxhdpi", "xxxhdpi" -> apiStory.fixedWidthFull
            "xhdpi" -> apiStory.fixedWidthMedium
            else -> apiStory.fixedWidthSmall
        }
        return picked
            ?: apiStory.fixedWidthSmall
            ?: apiStory.fixedWidthMedium
            ?: apiStory.fixedWidthFull
    }

    /**
     * Checks webp, gif, png then jpg and returns an empty string when no format has a preview.
     */
    override val previewUrl: String
        get() = pickResourceStory()?.webp?.previewUrl
            ?: pickResourceStory()?.gif?.previewUrl
            ?: pickResourceStory()?.png?.previewUrl
            ?: pickResourceStory()?.jpg?.previewUrl ?: ""

    override val shareTexts: List<String>?
        get() = apiStory.shareTexts?.map { it.text }

    override val enableShareTextInKeyboard: Boolean
        get() = apiStory.enableShareTextInKeyboard

    override val shareText: String?
        get() = apiStory.shareText

    override val normalisedTitle: String
        get() = apiStory.title.replace("\\W+".toRegex(), "")


    override val noOfShares: Int?
        get() = apiStory.numShares

    override val isHeadSupported: Boolean
        get() = false

    override val isOtfSupported: Boolean
        get() = false

    override val forceEnableStoryNotification: Boolean
        get() = apiStory.forceEnableStoryOfTheDayNotification

    override val ctaDetails: CtaDetails?
        get() = apiStory.ctaDetails

    /**
     * Falls back to the watermarked mp4Url, so this is null only when the variant has neither
     * address.
     */
    val nonWatermarkedMp4Url: String?
        get() = pickResourceStory()?.mp4?.nonWatermarkedURL ?: mp4Url

    val mp4Url: String?
        get() = pickResourceStory()?.mp4?.url

    /**
     * Defaults each missing side separately, giving "9:16" when no variant exists.
     */
    override val aspectRatio: String
        get() = "${pickResourceStory()?.width ?: 9}:${pickResourceStory()?.height ?: 16}"
}
