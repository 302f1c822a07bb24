/*
 * Base type for story content. It fixes contentType to "story" and supplies overridable defaults
 * for head ids, share count, the notification flag and the ad payload.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload

abstract class BobbleStory(id: Int, type: BobbleContent.Type) : BobbleContent(id, type) {
    override val contentType: String = "story"
    open suspend fun getHeadIds(): List<String> = emptyList()
    open val forceEnableStoryNotification: Boolean = false
    open val noOfShares: Int? = null
    /**
     * This is the only abstract member, so every concrete subclass must supply it.
     */
    abstract val normalisedTitle: String
    open val velviTecStoryResponsePayload: VelviTecStoryResponsePayload? = null
}
