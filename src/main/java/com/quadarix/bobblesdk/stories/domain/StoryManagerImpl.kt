/*
 * Fetches story lists, single stories and search terms through the StoryNetwork services, turns
 * the API payloads into BobbleStory models, and picks one story for a card or a notification.
 * Lists come back as a Result of ApiStoryList; mapStories runs createStory on every entry against
 * the response-wide characters, accessories, expressions and wigs, drops entries that build to
 * null, and throws when nothing is left. Callers run that inside runCatching, so the throw comes
 * back as a failed Result. getStories also passes the fetched ids to BobbleStoriesDataStore. Card
 * and notification selection try the pre-cache service first, fall back to getStories, and then
 * check viewed state in the data store.
 */
package com.quadarix.bobblesdk.stories.domain

import android.graphics.Bitmap
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryManager
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryResponse
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.utils.downloadBitmapSync
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.data.model.api.ApiStoryList
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.data.pojo.ApiVideoStory
import com.quadarix.bobblesdk.stories.data.pojo.BaseBobbleAdStory
import com.quadarix.bobblesdk.stories.data.pojo.BasicApiStory
import com.quadarix.bobblesdk.stories.data.pojo.ImageBobbleAdStory
import com.quadarix.bobblesdk.stories.data.pojo.ElviZoImage
import com.quadarix.bobblesdk.stories.data.pojo.ElviZoResource
import com.quadarix.bobblesdk.stories.data.pojo.VideoBobbleAdStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryRenderingContext
import com.quadarix.bobblesdk.stories.domain.network.StoryNetwork
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories.story_ads.ElviZoSource

object StoryManagerImpl : StoryManager {

    /**
     * Returns the service's Result as is, with no mapping or caching.
     */
    suspend fun getTrendingSearches(): Result<StoryTrendingSearches> =
        StoryNetwork
            .apiService
            .getTrendingSearches()

    /**
     * The keyword goes to the service unchanged, and its Result is returned as is.
     */
    suspend fun getSearches(keyword: String): Result<StoryTrendingSearches> =
        StoryNetwork
            .apiService
            .getSearches(keyword)

    /**
     * This does not catch exceptions itself, so callers must wrap it in runCatching. Entries whose
     * contentType is not "video", "animated" or "static" build to null and are skipped, and list
     * order is kept.
     */
    private fun mapStories(response: ApiStoryList): List<BobbleStory> {
        val storiesList = mutableListOf<BobbleStory>()
        for (apiStory in response.stories) {
            val wrapper = ElviZoSource.ApiStorySource(apiStory)
            val story =
                createStory(
                    storyDataWrapper = wrapper,
                    characters = response.characters,
                    accessories = response.accessories,
                    expressions = response.expressions,
                    wigs = response.wigs,
                    isFromPrediction = false,
                )
            if (story != null) {
                storiesList += story
            }
        }
        // If every entry is skipped, for example three entries with an unknown contentType, this
        // throws. A successful Result therefore never holds an empty list.
        if (storiesList.isEmpty()) {
            throw Exception("list of stories is empty")
        }
        return storiesList
    }

    /**
     * getOrNull drops the service's own error, so any service failure becomes the "Body is null"
     * exception. A mapping failure is captured as a failed Result too.
     */
    private suspend fun getStoriesFromCache(): Result<List<BobbleStory>> =
        runCatching {
                val stories =
                    StoryNetwork
                        .apiPreCacheService
                        .getFeaturedStories("1")
                        .getOrNull() ?: throw Exception("Body is null")
                mapStories(stories)
            }

    /**
     * Same as the cache path but uses apiService. It does not touch the data store; only
     * getStories does.
     */
    private suspend fun getStoriesFromServer(): Result<List<BobbleStory>> =
        runCatching {
                val stories =
                    StoryNetwork
                        .apiService
                        .getFeaturedStories("1")
                        .getOrNull() ?: throw Exception("Body is null")
                mapStories(stories)
            }

    /**
     * Only a successful result reaches the data store; a failure is returned unchanged. This also
     * runs when getStoryForCard or getStoryForNotification falls back to it.
     */
    override suspend fun getStories() =
        getStoriesFromServer().also { storiesResult ->
            storiesResult
                .getOrNull()
                ?.let {
                    // The inner it is each story, shadowing the list.
                    BobbleStoriesDataStore.updateStoryViewedSet(serverIds = it.map { it.id })
                }
        }

    /**
     * The network call is outside runCatching, so anything it throws propagates. Only a failure
     * carried in its Result, or a mapping error, becomes a failed Result.
     */
    private suspend fun getVerticalStoriesFromServer(
        nextToken: String?,
        limit: Int,
        searchString: String?,
    ): Result<StoryResponse> {
        val stories =
            StoryNetwork
                .apiService
                .getVerticalStories(
                    nextToken,
                    limit,
                    searchString,
                    "1",
                    "deeplink",
                )
        // getOrThrow rethrows the service failure inside runCatching, so the method returns it as
        // a failure instead of throwing.
        return runCatching {
            val response = stories.getOrThrow()
            val storiesList = mapStories(response)
            // The response's nextToken is passed on so the caller can request the next page; an
            // empty page fails in mapStories instead.
            StoryResponse(
                storiesList,
                response.nextToken,
            )
        }
    }

    /**
     * Unlike getStories, this does not update the viewed set.
     */
    override suspend fun getVerticalStories(nextToken: String?, limit: Int, searchString: String?) =
        getVerticalStoriesFromServer(nextToken, limit, searchString)

    /**
     * A story whose contentType has no match makes createStory return null, which becomes the
     * "Story is null" failure. A successful story is wrapped as a VerticalStory with default
     * metadata.
     */
    override suspend fun getStoryById(storyId: Int): Result<Story> {
        val storyResult = StoryNetwork.apiService.getStoryById(storyId)
        return runCatching {
            val result = storyResult.getOrThrow()
            Story.VerticalStory(
                createStory(
                    storyDataWrapper = ElviZoSource.ApiStorySource(result.story),
                    characters = result.characters,
                    accessories = result.accessories,
                    expressions = result.expressions,
                    wigs = result.wigs,
                    isFromPrediction = false,
                ) ?: throw Exception("Story is null"),
                ContentMetadata(),
            )
        }
    }

    /**
     * Throws instead of returning a Result. A BaseBobbleAdStory whose export fails has no local
     * path, so it throws before any download.
     */
    override suspend fun downloadStoryPreview(story: BobbleStory): Bitmap {
        // Rendered stories are exported locally first; others use their preview URL directly
        val url = if (story is BaseBobbleAdStory) {
            // A new rendering context is created on every call.
            ImageStoryRenderingContext()
                .export(story)
                .getOrNull()
                ?.localPath
        } else {
            story.previewUrl
        }
        // A missing URL and a download that returns null throw the same message, so the message
        // alone does not say which step failed.
        return BobbleStorySDK.appContext.downloadBitmapSync(url ?: throw Exception("Failed to load Bitmap"))
            ?: throw Exception("Failed to load Bitmap")
    }

    // Prefers the first story not viewed yet, otherwise falls back to the last one
    override suspend fun getStoryForCard(): Result<BobbleStory> {
        // The fallback getStories also updates the data store's viewed set.
        var storiesResult = getStoriesFromCache()
        if (storiesResult.isFailure) {
            storiesResult = getStories()
        }
        // The list type is non-nullable, so getOrNull returns null only on failure, which means
        // exceptionOrNull is non-null here.
        val stories = storiesResult.getOrNull()
            ?: return Result.failure(storiesResult.exceptionOrNull()!!)
        // first throws when no story is unviewed, and runCatching turns that into the fallback.
        // For stories 5, 7 and 9 with 5 and 7 viewed, 9 is returned; if all are viewed, 9 is
        // returned as the last. last cannot fail because a successful list is never empty.
        return Result.success(
            runCatching {
                stories.first {
                    !BobbleStoriesDataStore.isStoryViewed(id = it.id)
                }
            }.getOrElse {
                stories.last()
            },
        )
    }

    // A story forced for notifications wins; otherwise same selection as for the card
    override suspend fun getStoryForNotification(): Result<BobbleStory> {
        // The fetch and fallback are the same as in getStoryForCard.
        var storiesResult = getStoriesFromCache()
        if (storiesResult.isFailure) {
            storiesResult = getStories()
        }
        val stories = storiesResult.getOrNull()
            ?: return Result.failure(storiesResult.exceptionOrNull()!!)
        // The first forced story in list order wins, even if it has already been viewed.
        runCatching {
            stories.first {
                it.forceEnableStoryNotification
            }
        }.getOrNull()?.let {
            return Result.success(it)
        }
        // When no story is forced, the selection is the same as for the card: the first unviewed
        // story, otherwise the last.
        return Result.success(
            runCatching {
                stories.first {
                    !BobbleStoriesDataStore.isStoryViewed(id = it.id)
                }
            }.getOrElse {
                stories.last()
            },
        )
    }

    // Builds the story model for the wrapper's source and content type; null for unknown content types
    fun createStory(
        storyDataWrapper: ElviZoSource,
        characters: List<ApiMascotHeadStory>?,
        accessories: List<Accessory>?,
        expressions: List<Expression>?,
        wigs: List<Wig>?,
        isFromPrediction: Boolean = false,
    ): BobbleStory? {
        // The outer branch depends on the wrapper's kind, and the inner one on the content type
        // string, which is matched exactly.
        return when (storyDataWrapper) {
            is ElviZoSource.ApiStorySource -> {
                val story = storyDataWrapper.apiStory
                // "video" builds a BasicApiStory without the accessory, wig, expression or
                // character lists.
                when (story.contentType) {
                    "video" ->
                        BasicApiStory(
                            apiStory = story,
                            isFromPrediction = isFromPrediction,
                        )
                    "animated" ->
                        BaseBobbleAdStory(
                            apiStory = story,
                            accessories = accessories,
                            wigs = wigs,
                            expressions = expressions,
                            mascotHeads = characters,
                            isFromPrediction = isFromPrediction,
                        )
                    "static" -> {
                        // A static story with a video URL becomes a VideoStory. Without one, for
                        // example when videoDetails is null, it is built like an animated story.
                        if (story.videoDetails?.videoUrl != null) {
                            VideoStory(
                                apiStory = story,
                                accessories = accessories,
                                wigs = wigs,
                                expressions = expressions,
                                mascotHead = characters,
                                fromPrediction = isFromPrediction,
                            )
                        } else {
                            BaseBobbleAdStory(
                                apiStory = story,
                                accessories = accessories,
                                wigs = wigs,
                                expressions = expressions,
                                mascotHeads = characters,
                                isFromPrediction = isFromPrediction,
                            )
                        }
                    }
                    else -> null
                }
            }
            is ElviZoSource.ElviZoItemSource ->
                run {
                    // Item stories branch on storyType first; only ANIMATED items look at the
                    // nested apiStory's contentType.
                    val item = storyDataWrapper.elviZoItem
                    when (item.storyType) {
                        BobbleContent.Type.ANIMATED -> {
                            // An ANIMATED item without an apiStory yields null from the run block,
                            // and so from createStory.
                            val apiStory = item.apiStory ?: return@run null
                            // The built story carries the item's id instead of the nested story's
                            // id. Only the id changes, so the contentType checked below is the
                            // same.
                            val story = apiStory.copy(id = item.id)
                            val responsePayload = item.velviTecStoryResponsePayload
                            val cta = item.cta
                            // Since run is inline, this return leaves createStory directly with
                            // the same value the block would give.
                            return when (apiStory.contentType) {
                                "video" ->
                                    ApiVideoStory(
                                        apiStoryItem = story,
                                        ctaItem = cta,
                                        velviTecStoryResponsePayload = responsePayload,
                                        isFromPrediction = isFromPrediction,
                                    )
                                "animated" ->
                                    ImageBobbleAdStory(
                                        apiStoryItem = story,
                                        ctaItem = cta,
                                        velviTecStoryResponsePayload = responsePayload,
                                        accessories = accessories,
                                        wigs = wigs,
                                        expressions = expressions,
                                        mascotHeads = characters,
                                        isFromPrediction = isFromPrediction,
                                    )
                                "static" -> {
                                    if (apiStory.videoDetails?.videoUrl != null) {
                                        // This constructor takes the CTA as ctaItems, unlike the
                                        // ctaItem parameter used by the image variant.
                                        VideoBobbleAdStory(
                                            apiStoryItem = story,
                                            accessories = accessories,
                                            velviTecStoryResponsePayload = responsePayload,
                                            ctaItems = cta,
                                            wigs = wigs,
                                            expressions = expressions,
                                            mascotHead = characters,
                                            isFromPrediction = isFromPrediction,
                                        )
                                    } else {
                                        ImageBobbleAdStory(
                                            apiStoryItem = story,
                                            ctaItem = cta,
                                            velviTecStoryResponsePayload = responsePayload,
                                            accessories = accessories,
                                            wigs = wigs,
                                            expressions = expressions,
                                            mascotHeads = characters,
                                            isFromPrediction = isFromPrediction,
                                        )
                                    }
                                }
                                else -> null
                            }
                        }
                        // STATIC and VIDEO items are wrapped whole. The nested apiStory, the asset
                        // lists and isFromPrediction are not used.
                        BobbleContent.Type.STATIC ->
                            return ElviZoResource(
                                storyDataItem = item,
                            )
                        // The item alone is passed, the same as for STATIC.
                        BobbleContent.Type.VIDEO ->
                            return ElviZoImage(
                                elviZoItem = item,
                            )
                    }
                }
        }
    }
}
