package com.quadarix.bobblesdk.content_core.interfaces

/**
 * Response to show new content
 */
data class ContentCacheResponse(val contents: List<BobbleContent>, val nextToken: String?)
