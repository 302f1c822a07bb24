/*
 * Models the kinds of entries a story feed can hold, each reporting an id, a fixed type tag and a
 * format. Story kinds that wrap a BobbleStory take their id and format from it. SummaryStory and
 * AddOnStory report id 0 and an empty format. Only ContentStory and VerticalStory override
 * getHeadIds, which they pass on to their BobbleStory.
 */
package com.quadarix.bobblesdk.content_core.model

import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

abstract class Story {

    abstract val id: Int

    abstract val type: String

    abstract val format: String

    /**
     * The default returns an empty list, so SummaryStory, ElviZo and every AddOnStory report no
     * head ids.
     */
    open suspend fun getHeadIds(): List<String?> {
        return emptyList()
    }

    class SummaryStory(val stories: List<BobbleStory>) : Story() {
        override val id: Int
            get() = 0
        override val type: String
            get() = "grid_story"
        override val format: String
            get() = ""
    }

    class ContentStory(
        val bobbleStory: BobbleStory,
        val contentMetadata: ContentMetadata?
    ) : Story() {
        override val id: Int
            get() = bobbleStory.id
        override val type: String
            get() = "user_story"
        override val format: String
            get() = bobbleStory.type.toString().lowercase(Locale.ROOT)

        override suspend fun getHeadIds(): List<String?> = bobbleStory.getHeadIds()

    }

    class VerticalStory(
        val bobbleStory: BobbleStory,
        val contentMetadata: ContentMetadata?
    ) : Story() {
        override val id: Int
            get() = bobbleStory.id
        override val type: String
            get() = "user_story"
        override val format: String
            get() = bobbleStory.type.toString().lowercase(Locale.ROOT)

        override suspend fun getHeadIds(): List<String?> = bobbleStory.getHeadIds()
    }

    class ElviZo(
        val bobbleStory: BobbleStory,
        val contentMetadata: ContentMetadata?
    ) : Story() {
        /**
         * ContentStory and VerticalStory use getters. ElviZo instead stores id, type and format
         * once, when it is constructed.
         */
        override val id: Int = bobbleStory.id

        override val type: String = "story_ad"

        override val format: String = bobbleStory.type.toString().lowercase(Locale.ROOT)


        var shareText: String? = null

        var sharePackageName: String? = null
    }

    abstract class AddOnStory : Story() {
        /**
         * Every add-on story shares id 0 and an empty format, so neither value tells two add-ons
         * apart.
         */
        override val id: Int
            get() = 0
        override val type: String
            get() = "external_ad"

        override val format: String
            get() = ""

        abstract suspend fun preCache(scope: CoroutineScope)
        abstract fun destroyStory()
    }

}
