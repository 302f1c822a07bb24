/*
 * Declares the suspend contract for fetching content suggestions: one general search with many
 * filter and paging inputs, plus narrower lookups for a trigger dictionary match and for pop text.
 * Each call returns a Result that callers unwrap for success or failure, and each must be invoked
 * from a coroutine.
 */
package com.quadarix.bobblesdk.content_suggestions.data.repository

import com.quadarix.bobblesdk.content_suggestions.data.BobbleContentSuggestion
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTriggerDictionaryResponse
import com.quadarix.bobblesdk.core.model.BobbleHead

interface ContentSuggestionRepository {

    /**
     * Because limit has a default but is followed by parameters without one, a caller can leave it
     * out only by naming the later arguments.
     */
    suspend fun getContentSuggestion(
        inputText: String,
        nextToken: String?,
        selectedPopTextStyleId: Int?,
        limit: Int = 5,
        bobbleHead: BobbleHead?,
        isPopTextVisible: Boolean,
        searchStringSource: String?,
        packageName: String?,
        locale: String?,
        supportedMimeTypes: List<String>?,
        isPredicted: Boolean,
        supportedContentTypes: List<String>? = null,
        categoryIdNamePair: Pair<Int, String>? = null,
        apiQueryMap: Map<String, String>? = null,
    ): Result<BobbleContentSuggestion>

    suspend fun getContentSuggestionForTrigger(
        inputText: String,
        contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse?,
        locale: String?,
    ): Result<BobbleContentSuggestion>

    suspend fun getContentSuggestionForPopText(
        inputText: String,
        isPopTextVisible: Boolean,
        locale: String?,
        isPredicted: Boolean,
    ): Result<BobbleContentSuggestion>
}
