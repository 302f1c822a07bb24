/*
 * Singleton that passes each category request to the repository held by ContentSuggestionApiClient
 * and returns its BobbleResult directly, with no caching or filtering.
 */
package com.quadarix.bobblesdk.contentsuggestion.repository

import com.quadarix.bobblesdk.contentsuggestion.api.ContentSuggestionApiClient
import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.core.api.BobbleResult

internal object CategoryDrawerRepositoryImpl : CategoryDrawerRepository {
    override suspend fun fetchCategories(): BobbleResult<CategoryApiResponseDTO> {
        return ContentSuggestionApiClient.repository.fetchCategories()
    }
}
