/*
 * Carries one page of suggested content, plus an optional next-page token and cache string.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content_suggestion

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

data class ContentSuggestionCacheResponse(
    val list: List<BobbleContent>,
    val nextToken: String?,
    val cacheString: String?
)
