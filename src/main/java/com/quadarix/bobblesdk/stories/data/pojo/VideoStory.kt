/*
 * Wraps an ApiStory as a video-type BaseBobbleAdStory and forwards the accessory, wig, expression
 * and mascot-head lists to the base. The aspect ratio comes from the fixed-width resource chosen
 * for the device's screen density. The title is stripped down to word characters. Share,
 * notification and prediction values are read from the ApiStory or the constructor.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

class VideoStory(
    private val apiStory: ApiStory,
    accessories: List<Accessory>?,
    wigs: List<Wig>?,
    expressions: List<Expression>?,
    mascotHead: List<ApiMascotHeadStory>?,
    private val fromPrediction: Boolean
) : BaseBobbleAdStory(
    apiStory,
    accessories,
    wigs,
    expressions,
    mascotHead,
    BobbleContent.Type.VIDEO
) {
    // Picks the resource matching the screen density, falling back to whichever one exists
    private val fixedWidthStory: ApiMascotHeadStory.FixedWidthResourceStory?
        get() {
            // The resource is chosen again on every access, and aspectRatio triggers this twice
            // per read.
            val ratio = ThemeUtil.getScreenResolution(BobbleStorySDK.appContext)
            // If the density's preferred size is null, the chain tries small, then medium, then
            // full; for example, xhdpi with no medium resource falls back to small.
            return when (ratio) {
                "xxhdpi", "xxxhdpi" -> apiStory.fixedWidthFull
                "xhdpi" -> apiStory.fixedWidthMedium
                else -> apiStory.fixedWidthSmall
            } ?: apiStory.fixedWidthSmall
            ?: apiStory.fixedWidthMedium
            ?: apiStory.fixedWidthFull
        }
    /**
     * Width and height fall back independently, so no resource gives "9:16", while a 1080 by 1920
     * resource gives "1080:1920".
     */
    override val aspectRatio: String
        get() = "${fixedWidthStory?.width ?: 9}:${fixedWidthStory?.height ?: 16}"

    /**
     * Each run of non-word characters is removed, so "Good Morning!" becomes "GoodMorning".
     */
    override val normalisedTitle: String
        get() = apiStory.title.replace("\\W+".toRegex(), "")

    override val forceEnableStoryNotification: Boolean
        get() = apiStory.forceEnableStoryOfTheDayNotification

    override val noOfShares: Int?
        get() = apiStory.numShares

    override val shareText: String?
        get() = apiStory.shareText

    override val isFromPrediction: Boolean get() = fromPrediction

    /**
     * These values are read once at construction and are null when videoDetails is absent.
     */
    val videoDuration = apiStory.videoDetails?.duration

    val videoUrl = apiStory.videoDetails?.url
}
