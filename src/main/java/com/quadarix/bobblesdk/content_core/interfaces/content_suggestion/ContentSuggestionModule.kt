/*
 * Declares a single suspend call that loads the first suggestion page, wrapped in a Result.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content_suggestion

interface ContentSuggestionModule {
    suspend fun getFirstPageContent(contentSuggestionCacheConfig: ContentSuggestionCacheConfig): Result<ContentSuggestionCacheResponse>
}
