package com.quadarix.bobblesdk.content_core.cache

/**
 * A model that feeds its fields into a cache key.
 */
interface Cacheable {
    fun generateCacheKey(source: CacheGenerator)
}
