/*
 * Serves story lists by forwarding both suspend queries to one StoriesRepositoryImpl. The
 * repository is created on first use and is then shared by every later call on this object.
 */
package com.quadarix.bobblesdk.stories_ui

import com.quadarix.bobblesdk.content_core.interfaces.stories.StoriesDataController
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories_ui.domain.data.StoriesRepositoryImpl
import com.quadarix.bobblesdk.stories_ui.domain.interfaces.StoryRepository

object StoryDataControllerImpl : StoriesDataController {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * repository.
     */
    private val domainDataLazy = lazy { StoriesRepositoryImpl() }

    override suspend fun getListOfStoriesWithoutAds(): Result<List<Story>> {
        return domainDataController.getListOfStoriesWithoutAds()
    }

    override suspend fun getListOfVerticalStories(
        nextToken: String?,
        limit: Int,
        searchString: String?,
    ): Result<Pair<List<Story>, String?>> {
        return domainDataController.getListOfVerticalStories(nextToken, limit, searchString)
    }

    private val domainDataController: StoryRepository
        get() = domainDataLazy.value
}
