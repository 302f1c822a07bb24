/*
 * Declares how stories are loaded: one call without ads, and one paged call returning stories with
 * the next token.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import com.quadarix.bobblesdk.content_core.model.Story

interface StoriesDataController {
    suspend fun getListOfStoriesWithoutAds(): Result<List<Story>>
    suspend fun getListOfVerticalStories(nextToken: String?, limit: Int, searchString: String? = null): Result<Pair<List<Story>, String?>>
}
