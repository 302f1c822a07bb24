/*
 * Wraps an ElviZoItem that carries a video asset as a CtaStory, passing the item's id and story
 * type to the base constructor. The CTA list, preview URL and payload all come from the item. Head
 * and OTF rendering are both reported as unsupported.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.ElviZoItem
import java.util.UUID

@Keep
internal class ElviZoImage(val elviZoItem: ElviZoItem) : CtaStory(
    elviZoItem.id,
    elviZoItem.storyType
) {
    /**
     * The list is captured once at construction, while the other overrides reread the item on each
     * access.
     */
    override val ctas: List<Cta>? = elviZoItem.cta

    /**
     * An aspect value of 0.5625 yields "0.5625:1".
     */
    override val aspectRatio: String
        get() = elviZoItem.videoAssetAspectRatio.toString() + ":" + 1

    /**
     * A new random UUID is generated on every read, so two reads never return the same title.
     */
    override val normalisedTitle: String
        get() = UUID.randomUUID().toString()

    override val previewUrl: String
        get() = elviZoItem.videoAsset ?: ""

    override val velviTecStoryResponsePayload: VelviTecStoryResponsePayload?
        get() = elviZoItem.velviTecStoryResponsePayload

    override val isHeadSupported: Boolean get() {
        return false
    }

    override val isOtfSupported: Boolean get() {
        return false
    }
}
