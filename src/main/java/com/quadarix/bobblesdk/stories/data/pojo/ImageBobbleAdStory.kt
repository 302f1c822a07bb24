/*
 * Builds an image ad story. It adds a CTA list and a response payload to the base story, and its
 * type defaults to STATIC. The base class's shareStory is private, so this class declares its own
 * density-based copy. Its getter overrides use that copy and read the wrapped story in the same
 * way the base does.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta

class ImageBobbleAdStory constructor(
    apiStoryItem: ApiStory,
    ctaItem: List<Cta>?,
    override val velviTecStoryResponsePayload: VelviTecStoryResponsePayload?,
    accessories: List<Accessory>?,
    wigs: List<Wig>?,
    expressions: List<Expression>?,
    mascotHeads: List<ApiMascotHeadStory>?,
    type: BobbleContent.Type = BobbleContent.Type.STATIC,
    isFromPrediction: Boolean = false
) : BaseBobbleAdStory(apiStoryItem, accessories, wigs, expressions, mascotHeads, type, isFromPrediction) {
    /**
     * Stored exactly as passed, so it may be null.
     */
    override val ctas = ctaItem
    override val ctaDetails
        get() = story.ctaDetails

    /**
     * Falls back to 9 for width and 16 for height when the selected set or its dimension is
     * missing.
     */
    override val aspectRatio: String
        get() = "${shareStory?.width ?: 9}:${shareStory?.height ?: 16}"

    override val enableShareTextInKeyboard: Boolean
        get() = story.enableShareTextInKeyboard

    override val forceEnableStoryNotification: Boolean
        get() = story.forceEnableStoryOfTheDayNotification

    override val noOfShares: Int?
        get() = story.numShares

    /**
     * Removes all runs of non-word characters from the title.
     */
    override val normalisedTitle: String
        get() = story.title.replace(Regex("\\W+"), "")

    /**
     * Order is webp, gif, png, jpg; returns an empty string if the set or every URL is missing.
     */
    override val previewUrl: String
        get() = (shareStory?.webp?.url
            ?: shareStory?.gif?.url ?: shareStory?.png?.url ?: shareStory?.jpg?.url) ?: ""

    override val isOtfSupported: Boolean
        get() = false

    private val shareStory: ApiMascotHeadStory.FixedWidthResourceStory?
        get() {
            val story = this.story
            return with(story) {
                // Full set for xxxhdpi and xxhdpi, medium for xhdpi, small otherwise. A null pick
                // falls through small, medium and full in that order.
                when (ThemeUtil.getScreenResolution(BobbleStorySDK.appContext)) {
                    "xxxhdpi" -> fixedWidthFull
                    "xxhdpi" -> fixedWidthFull
                    "xhdpi" -> fixedWidthMedium
                    else -> fixedWidthSmall
                } ?: fixedWidthSmall ?: fixedWidthMedium ?: fixedWidthFull
            }
        }
}
