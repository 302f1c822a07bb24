/*
 * A shared contract for story caches: limit, unbound, or empty them while suspending.
 */
package com.quadarix.bobblesdk.stories.cache

interface StoriesCacheManager {
	suspend fun applyCacheLimit()
	suspend fun releaseCacheLimit()
	suspend fun clearCache()
}
