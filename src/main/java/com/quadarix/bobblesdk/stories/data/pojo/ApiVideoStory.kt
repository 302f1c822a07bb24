/*
 * Adapts an ApiStory into a video story, choosing one size variant by screen density for preview,
 * video and aspect ratio, and returning the CTA list given at construction. Each getter that needs
 * a variant calls pickResourceStory again, so the density lookup and fallback chain run on every
 * read.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta

class ApiVideoStory(
    private val apiStoryItem: ApiStory,
    private val ctaItem: List<Cta>?,
    override val velviTecStoryResponsePayload: VelviTecStoryResponsePayload?,
    override val isFromPrediction: Boolean
) : CtaStory(apiStoryItem.id, BobbleContent.Type.VIDEO) {

    // Picks the variant for the screen density, falling back to small, medium, then full
    private fun pickResourceStory(): ApiMascotHeadStory.FixedWidthResourceStory? {
        // For example "xhdpi" picks fixedWidthMedium, while "hdpi" or any unlisted value picks
        // fixedWidthSmall.
        val picked = when (ThemeUtil.getScreenResolution(BobbleStorySDK.appContext)) {
            "xxhdpi", "xxxhdpi" -> apiStoryItem.fixedWidthFull
            "xhdpi" -> apiStoryItem.fixedWidthMedium
            else -> apiStoryItem.fixedWidthSmall
        }
        return picked
            ?: apiStoryItem.fixedWidthSmall
            ?: apiStoryItem.fixedWidthMedium
            ?: apiStoryItem.fixedWidthFull
    }

    /**
     * Uses the first variant format that has a url, checking webp, gif, png then jpg, and yields
     * an empty string if none does.
     */
    override val previewUrl: String
        get() = pickResourceStory()?.webp?.url
            ?: pickResourceStory()?.gif?.url
            ?: pickResourceStory()?.png?.url
            ?: pickResourceStory()?.jpg?.url ?: ""

    override val shareTexts: List<String>?
        get() = apiStoryItem.shareTexts?.map { it.text }

    override val enableShareTextInKeyboard: Boolean
        get() = apiStoryItem.enableShareTextInKeyboard

    override val shareText: String?
        get() = apiStoryItem.shareText

    /**
     * Strips runs of non-word characters, so "Good Morning!" becomes "GoodMorning".
     */
    override val normalisedTitle: String
        get() = apiStoryItem.title.replace("\\W+".toRegex(), "")

    override val noOfShares: Int?
        get() = apiStoryItem.numShares

    override val isHeadSupported: Boolean
        get() = false

    override val isOtfSupported: Boolean
        get() = false

    override val ctas: List<Cta>?
        get() = ctaItem

    override val forceEnableStoryNotification: Boolean
        get() = apiStoryItem.forceEnableStoryOfTheDayNotification

    val mp4Url: String?
        get() = pickResourceStory()?.mp4?.url

    /**
     * Falls back per side to 9 and 16, so a variant with width 720 and no height gives "720:16",
     * and no variant gives "9:16".
     */
    override val aspectRatio: String
        get() = "${pickResourceStory()?.width ?: 9}:${pickResourceStory()?.height ?: 16}"
}
