package com.quadarix.bobblesdk.stories.cache

/**
 * Implementation of [StoriesCacheManager] that delegates each operation to every one of
 * the given cache managers, in order.
 *
 * @property cacheManagers List of [StoriesCacheManager] instances to manage
 */
internal class StoriesCacheManagerImpl(
  private val cacheManagers: List<StoriesCacheManager>,
) : StoriesCacheManager {

  /**
   * Trims the cache of every cache manager.
   */
  override suspend fun applyCacheLimit() {
    // Managers run one after another in list order; if one throws, the managers after it are not
    // reached.
    cacheManagers.forEach { it.applyCacheLimit() }
  }

  /**
   * Increases the cache size of every cache manager.
   */
  override suspend fun releaseCacheLimit() {
    cacheManagers.forEach { it.releaseCacheLimit() }
  }

  /**
   * Deletes the cache of every cache manager.
   */
  override suspend fun clearCache() {
    cacheManagers.forEach { it.clearCache() }
  }
}
