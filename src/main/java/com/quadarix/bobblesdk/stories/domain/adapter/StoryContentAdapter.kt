/*
 * Turns raw JSON content into a story. parseData decodes the string with Moshi into ApiStory,
 * wraps it as an ApiStorySource, and passes it to StoryManagerImpl.createStory with the add-ons'
 * characters, accessories, expressions, wigs and prediction flag. If either step yields null, an
 * Exception is thrown, so callers get a story or a failure and never null. The supported content
 * types and MIME types are read from package constants on each access.
 */
package com.quadarix.bobblesdk.stories.domain.adapter

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl
import com.quadarix.bobblesdk.stories.story_ads.ElviZoSource

internal class StoryContentAdapter() : BobbleContentAdapter() {

    override suspend fun parseData(
        type: String,
        rawData: String,
        addOns: ContentAddOns
    ): BobbleContent {
        val json = BobbleCoreSDK.moshi.adapter(ApiStory::class.java).fromJson(rawData)
            ?: throw Exception("JSON data cannot be parsed")
        val story: BobbleStory = StoryManagerImpl.createStory(
            storyDataWrapper = ElviZoSource.ApiStorySource(json),
            characters = addOns.characters,
            accessories = addOns.accessories,
            expressions = addOns.expression,
            wigs = addOns.wigs,
            isFromPrediction = addOns.isFromPrediction,
        )
            ?: throw Exception("Unable To Convert to Bobble Story")
        return story
    }

    override val supportedContentTypes: Set<String>
        get() = com.quadarix.bobblesdk.stories.constants.tags

    override val supportedMimeTypes: List<String>
        get() = com.quadarix.bobblesdk.stories.constants.mimeTypes
}
