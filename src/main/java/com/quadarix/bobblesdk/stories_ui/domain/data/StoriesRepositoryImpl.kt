package com.quadarix.bobblesdk.stories_ui.domain.data

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.story_ads.AdStoryType
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionsStoryInterface
import com.quadarix.bobblesdk.stories.data.model.api.FeedbackRequest
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.data.room.SearchSuggestions
import com.quadarix.bobblesdk.stories.data.room.StoriesRoomDB
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl
import com.quadarix.bobblesdk.stories.domain.network.StoryNetwork
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories.story_ads.DalnoTroApiManager
import com.quadarix.bobblesdk.stories_ui.domain.interfaces.StoryRepository

/**
 * Implementation of [StoryRepository]
 */
class StoriesRepositoryImpl(private val suggestionsInterface: SmartSuggestionsStoryInterface? = null) :
    StoryRepository {

    /**
     * Each ad story type has its own manager, and both share the same suggestions interface, which
     * may be null.
     */
    private val verticalAdsManager =
        DalnoTroApiManager(
            adStoryType = AdStoryType.VerticalAdStory(),
            storyInterface = suggestionsInterface
        )

    private val sotdAdsManager =
        DalnoTroApiManager(
            adStoryType = AdStoryType.SotdAdStory(),
            storyInterface = suggestionsInterface
        )

    /**
     * Fetches the trending searches.
     *
     * @return a result of type [StoryTrendingSearches]
     */
    override suspend fun fetchTrendingSearches(): Result<StoryTrendingSearches> {
        // Result.map does not catch exceptions, so a failed cast throws instead of producing a
        // failed Result.
        return StoryManagerImpl.getTrendingSearches().map { it as StoryTrendingSearches }
    }

    /**
     * Search stories.
     *
     * @param keyword the keyword to search for
     * @return a result of type [StoryTrendingSearches]
     */
    override suspend fun searchStories(keyword: String): Result<StoryTrendingSearches> {
        return StoryManagerImpl.getSearches(keyword).map { it as StoryTrendingSearches }
    }

    /**
     * Fetches the story by id.
     *
     * @param storyId the id of the story
     * @param deepLinkSource the deep link source
     * @return a result of type [Story]
     */
    override suspend fun fetchStoryById(storyId: Int, deepLinkSource: String?): Result<Story> {
        // -1 is rejected as an invalid id without calling the ads manager.
        return if (storyId != -1) {
            // Goes through the vertical ads manager, which also receives the deep link source.
            verticalAdsManager.getStoryById(storyId, deepLinkSource)
        } else {
            Result.failure(IllegalArgumentException("Invalid Story Id"))
        }
    }

    /**
     * Fetches the stories, appends a summary story and inserts the SOTD story ads.
     *
     * @return a result of type [List]
     */
    override suspend fun fetchStoriesWithoutAds(): Result<List<Story>> {
        // A failed fetch is not propagated. data becomes null and the method still returns success
        // with an empty list.
        val data = BobbleStorySDK.storyManager.getStories().getOrNull()?.let { stories ->
            buildList {
                addAll(
                    stories.map { story ->
                        Story.ContentStory(
                            story, ContentMetadata(
                            )
                        )
                    }
                )
                // The summary story is added only when there are at least two stories, and it
                // covers the first nine. For example, 12 stories give 12 content stories plus one
                // summary built from stories 1 to 9.
                if (stories.size > 1) {
                    add(Story.SummaryStory(stories = stories.take(9)))
                }
            }
        }
        // The SOTD ads manager is initialised on every call, even when the story fetch failed.
        sotdAdsManager.initialize()
        // Ads are inserted only when stories were fetched. A null result from the ads manager also
        // falls back to an empty list.
        val updatedList = data?.let { sotdAdsManager.insertDalnoTro(it, "sotd") }
        return Result.success(updatedList ?: emptyList())
    }


    /**
     * Fetches the stories without ads.
     *
     * @return a result of type [List]
     */
    override suspend fun getListOfStoriesWithoutAds(): Result<List<Story>> {
        // Unlike fetchStoriesWithoutAds, a failure here is returned as-is, and no summary story or
        // ads are added.
        return BobbleStorySDK.storyManager.getStories().map { stories ->
            buildList {
                addAll(
                    stories.map { story ->
                        Story.ContentStory(
                            story, ContentMetadata(
                            )
                        )
                    })
            }
        }
    }

    /**
     * Fetches the vertical stories with specified filters.
     *
     * @param nextToken token for pagination
     * @param limit number of stories to fetch
     * @param searchString optional search query string
     * @return a Result object that holds a pair of:
     *         - list of vertical stories with the vertical story ads inserted
     *         - next token for pagination
     */
    override suspend fun getListOfVerticalStories(
        nextToken: String?,
        limit: Int,
        searchString: String?
    ): Result<Pair<List<Story>, String?>> {
        val data = BobbleStorySDK.storyManager
            .getVerticalStories(nextToken, limit, searchString).getOrNull()
            ?.let { storyResponse ->
                val storyList = buildList {
                    addAll(
                        storyResponse.storyList.map { story ->
                            Story.VerticalStory(
                                story, ContentMetadata(
                                )
                            )
                        }
                    )
                }
                Pair(storyList, storyResponse.nextToken)
            }
        // A failed fetch becomes an empty list that still goes through ad insertion, so the page
        // may hold only ads.
        val stories = data?.first?.toMutableList() ?: mutableListOf()
        verticalAdsManager.initialize()
        val updatedStories = verticalAdsManager.insertDalnoTro(stories, "vertical") ?: emptyList()
        // Always a success. The next token is null when the fetch failed.
        return Result.success(Pair(updatedStories, data?.second))
    }

    /**
     * Fetches the singular story
     *
     * @param storyId The id of the story to fetch
     * @return Result of type Story
     */
    override suspend fun getStoryById(storyId: Int): Result<Story> {
        // -1 is rejected without a lookup in the story manager.
        return if (storyId != -1) {
            BobbleStorySDK.storyManager.getStoryById(storyId)
        } else {
            Result.failure(IllegalArgumentException("Invalid Story Id"))
        }
    }

    /**
     * Reports a story with a message and type.
     *
     * @param message the message to report
     * @param type the type of the report
     */
    override suspend fun reportStory(message: String, type: String): Result<Unit> {
        return StoryNetwork.feedbackApiService
            .postFeedback(FeedbackRequest(message = message, type = type))
    }


    /**
     * Resets the ads
     */
    fun resetAds() {
        // Cancels both ad managers, so vertical and SOTD ads are reset together.
        verticalAdsManager.cancel()
        sotdAdsManager.cancel()
    }

    /**
     * Retrieves all stored search suggestions.
     *
     * @return a list of [SearchSuggestions] objects stored in the database.
     */
    override suspend fun fetchSavedSearches(): List<SearchSuggestions> {
        return StoriesRoomDB.database.searchSuggestionDao.getAllSuggestions()
    }

    /**
     * Searches saved stories in the database based on the provided keyword.
     *
     * @param keyword The keyword to search for in the saved stories.
     * @return A list of [SearchSuggestions] objects that match the keyword.
     */
    override suspend fun searchSavedStories(keyword: String): List<SearchSuggestions> {
        // Appends % so the keyword is passed as a prefix pattern, for example "cat" becomes
        // "cat%".
        return StoriesRoomDB.database.searchSuggestionDao.searchSuggestions("$keyword%")
    }


    /**
     * Saves the given keyword as a search suggestion.
     *
     * @param keyword The search keyword to save.
     */
    override suspend fun fetchSearchSuggestions(keyword: String) {
        StoriesRoomDB.database.searchSuggestionDao
            .insert(SearchSuggestions(keyword = keyword))
    }
}
