/*
 * Wraps an ApiStory as an ad story with call-to-action details. Some fields are copied from the
 * wrapped story once, at construction, and the rest are read through getters each time they are
 * accessed. Aspect ratio and preview URL both come from a resource set chosen by screen density,
 * which calls ThemeUtil with BobbleStorySDK.appContext every time they are read. Head IDs are
 * computed by running an ImageStoryEngine over this object.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryEngine
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

open class BaseBobbleAdStory constructor(
    apiStory: ApiStory,
    override val accessories: List<Accessory>?,
    override val wigs: List<Wig>?,
    override val expressions: List<Expression>?,
    val mascotHeads: List<ApiMascotHeadStory>?,
    override val type: BobbleContent.Type = BobbleContent.Type.STATIC,
    override val isFromPrediction: Boolean = false
) : CtaStory(apiStory.id, type) {
    val story = apiStory

    override val rawResourcesUrl = story.rawResourcesURL
    val headDetails = story.headDetails
    val textBubbles = story.textBubbles
    /**
     * Falls back to 10 when the story gives no displayInterval.
     */
    val maxItems = story.displayInterval ?: 10
    val enableWatermark = story.enableWatermark
    override val isHeadSupported = story.isHeadSupported
    val watermarkDetails = story.watermarkDetails

    override val ctaDetails
        get() = story.ctaDetails

    /**
     * Each side falls back on its own: a 720x1280 set yields "720:1280", and no set at all yields
     * "9:16".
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
     * Removes every run of non-word characters, so "Good Morning!" becomes "GoodMorning".
     */
    override val normalisedTitle: String
        get() = story.title.replace(Regex("\\W+"), "")

    /**
     * Uses the first URL found, in the order webp, gif, png, jpg; returns an empty string when
     * none exists.
     */
    override val previewUrl: String
        get() = (shareStory?.webp?.url
            ?: shareStory?.gif?.url ?: shareStory?.png?.url ?: shareStory?.jpg?.url) ?: ""

    override val shareText: String?
        get() = story.shareText

    override val shareTexts: List<String>?
        get() = story.shareTexts?.map { it.text }

    override val isOtfSupported: Boolean
        get() = false

    override suspend fun getHeadIds(): List<String> {
        // Builds a new engine on each call and keeps the head ID from the second element of each
        // resolved pair.
        return ImageStoryEngine(this)
            .resolveHeads(null)
            .map { it.second.getHeadId() }
    }

    // Resource set for the current screen density, falling back to any available set
    private val shareStory: ApiMascotHeadStory.FixedWidthResourceStory?
        get() {
            val story = this.story
            return with(story) {
                // "xxxhdpi" and "xxhdpi" pick the full set, "xhdpi" the medium set, and anything
                // else the small set. If the picked set is null, the code tries small, then
                // medium, then full. For example, on xhdpi with no medium set, the small set is
                // used.
                when (ThemeUtil.getScreenResolution(BobbleStorySDK.appContext)) {
                    "xxxhdpi" -> fixedWidthFull
                    "xxhdpi" -> fixedWidthFull
                    "xhdpi" -> fixedWidthMedium
                    else -> fixedWidthSmall
                } ?: fixedWidthSmall ?: fixedWidthMedium ?: fixedWidthFull
            }
        }
}
