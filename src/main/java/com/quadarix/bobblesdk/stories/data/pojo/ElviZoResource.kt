/*
 * Wraps an ElviZoItem's image asset as a CtaStory, rereading the CTAs, preview URL and payload
 * from the item on each access. Story notifications are always forced off and OTF rendering is
 * reported as unsupported. Head support is taken from a private flag.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.ElviZoItem
import java.util.UUID

@Keep
internal class ElviZoResource(val storyDataItem: ElviZoItem) : CtaStory(
    storyDataItem.id,
    storyDataItem.storyType
) {
    override val ctas: List<Cta>?
        get() = storyDataItem.cta

    /**
     * An image aspect value of 0.75 becomes "0.75:1".
     */
    override val aspectRatio: String
        get() = storyDataItem.imageAssetAspectRatio.toString() + ":" + 1

    /**
     * A fresh random UUID is generated on every read, so the title is never stable between calls.
     */
    override val normalisedTitle: String
        get() = UUID.randomUUID().toString()

    override val forceEnableStoryNotification: Boolean
        get() = false

    /**
     * When the item has no image asset, this falls back to an empty string.
     */
    override val previewUrl: String
        get() = storyDataItem.imageAsset ?: ""

    override val velviTecStoryResponsePayload: VelviTecStoryResponsePayload?
        get() = storyDataItem.velviTecStoryResponsePayload

    override val isHeadSupported: Boolean get() {
        return headSupported
    }

    override val isOtfSupported: Boolean get() {
        return false
    }

    /**
     * Only this class can set it, and it starts as null.
     */
    override var rawResourcesUrl: String? = null
        private set
    /**
     * This flag backs isHeadSupported and starts false.
     */
    private var headSupported: Boolean = false
}
