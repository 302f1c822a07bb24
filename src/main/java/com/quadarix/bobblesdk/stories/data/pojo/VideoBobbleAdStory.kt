/*
 * Builds a video ad story. It always passes the VIDEO type to the base, and it reads the video URL
 * and duration from the story's videoDetails. It overrides isFromPrediction, so the property
 * returns the value given here rather than the base default. It also declares its own private
 * density-based resource set, which feeds the aspect ratio.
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

class VideoBobbleAdStory constructor(
    apiStoryItem: ApiStory,
    accessories: List<Accessory>?,
    override val velviTecStoryResponsePayload: VelviTecStoryResponsePayload?,
    ctaItems: List<Cta>?,
    wigs: List<Wig>?,
    expressions: List<Expression>?,
    mascotHead: List<ApiMascotHeadStory>?,
    override val isFromPrediction: Boolean
) : BaseBobbleAdStory(
    apiStory = apiStoryItem,
    accessories = accessories,
    type = BobbleContent.Type.VIDEO,
    wigs = wigs,
    expressions = expressions,
    mascotHeads = mascotHead
    ) {
    /**
     * Read once at construction; both values are null when the story has no videoDetails.
     */
    private val videoDuration = story.videoDetails?.duration
    private val videoUrl = story.videoDetails?.url
    override val ctas = ctaItems

    /**
     * The default 9 and 16 apply separately when width or height is unavailable.
     */
    override val aspectRatio: String
        get() = "${shareStory?.width ?: 9}:${shareStory?.height ?: 16}"

    override val forceEnableStoryNotification: Boolean
        get() = story.forceEnableStoryOfTheDayNotification

    override val noOfShares: Int?
        get() = story.numShares

    /**
     * For example, "Hi, there!" becomes "Hithere".
     */
    override val normalisedTitle: String
        get() = story.title.replace(Regex("\\W+"), "")

    override val shareText: String?
        get() = story.shareText

    private val shareStory: ApiMascotHeadStory.FixedWidthResourceStory?
        get() {
            val story = this.story
            return with(story) {
                // Full set for xxxhdpi and xxhdpi, medium for xhdpi, small for any other value. If
                // that set is null, the code tries small, then medium, then full.
                when (ThemeUtil.getScreenResolution(BobbleStorySDK.appContext)) {
                    "xxxhdpi" -> fixedWidthFull
                    "xxhdpi" -> fixedWidthFull
                    "xhdpi" -> fixedWidthMedium
                    else -> fixedWidthSmall
                } ?: fixedWidthSmall ?: fixedWidthMedium ?: fixedWidthFull
            }
        }
}
