/*
 * Declares the suspend operations the story UI relies on: loading paged, single, ad-free and
 * trending stories, searching and reading saved suggestions, and reporting a story. Most return
 * Result, so a failure comes back as a value for the caller to inspect.
 */
package com.quadarix.bobblesdk.stories_ui.domain.interfaces

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.data.room.SearchSuggestions

internal interface StoryRepository {

    /**
     * Returns a page of stories paired with a nullable String, which has the same type as
     * nextToken and so can be passed back to request the following page.
     */
    suspend fun getListOfVerticalStories(
        nextToken: String?,
        limit: Int,
        searchString: String?
    ): Result<Pair<List<Story>, String?>>

    suspend fun fetchStoryById(storyId: Int, deepLinkSource: String?): Result<Story>

    /**
     * These two return plain lists rather than Result, so a failure here is not wrapped as a
     * value.
     */
    suspend fun searchSavedStories(keyword: String): List<SearchSuggestions>

    suspend fun fetchSavedSearches(): List<SearchSuggestions>

    suspend fun searchStories(keyword: String): Result<StoryTrendingSearches>

    suspend fun fetchSearchSuggestions(keyword: String)

    suspend fun reportStory(message: String, type: String): Result<Unit>

    suspend fun getListOfStoriesWithoutAds(): Result<List<Story>>

    suspend fun fetchStoriesWithoutAds(): Result<List<Story>>

    suspend fun getStoryById(storyId: Int): Result<Story>

    suspend fun fetchTrendingSearches(): Result<StoryTrendingSearches>

}
