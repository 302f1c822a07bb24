package com.quadarix.bobblesdk.content_core.interfaces

/**
 * Query content cache for new content
 */
abstract class ContentCacheProvider(open val metadata: RequestMetadata) {
    /**
     * supportedMimeTypes defaults to an empty list when the caller omits it.
     */
    data class RequestMetadata(
        val languageCode: String,
        val text: String?,
        val supportedMimeTypes: List<String> = listOf()
    )

    /**
     * Check if we should show new content
     */
    abstract suspend fun hasContent(): Boolean

    /**
     * Get new content to show
     */
    abstract suspend fun getContent(token: String, limit: Int): ContentCacheResponse

    abstract fun isCacheToken(token: String): Boolean
}
