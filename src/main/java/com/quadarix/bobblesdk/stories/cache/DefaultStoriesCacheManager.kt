/*
 * Caps the static story resource directory at a byte limit that starts at 50 MB and then follows
 * the stored stories cache size setting. Creating the object starts collecting that setting on the
 * application scope, and applyCacheLimit trims the directory to whichever limit is current at the
 * time of the call.
 */
package com.quadarix.bobblesdk.stories.cache

import com.quadarix.bobblesdk.content_core.util.ContentCoreDatastore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

object DefaultStoriesCacheManager: StoriesCacheManager {

	// 50 * 1024 * 1024 bytes
	var cacheSizeBytes = 52428800L
		private set

	init {
		BobbleCoreSDK.applicationScope.launch {
			ContentCoreDatastore.storiesCacheSizeBytes.getFlow().collect(
				CacheSizeCollector
			)
		}
	}

	private object CacheSizeCollector: FlowCollector<Long?> {
		override suspend fun emit(value: Long?) {
			// A null emission keeps the previous limit instead of resetting it.
			value?.let {
				cacheSizeBytes = value
			}
		}
	}

	override suspend fun applyCacheLimit() {
		ResourceDownloader.restrictCacheDir(
			"story_static_resource",
			cacheSizeBytes
		)
	}

	override suspend fun releaseCacheLimit() {
		//No-op
	}

	override suspend fun clearCache() {
		// Clearing reuses the same restriction call with a 1-byte limit.
		ResourceDownloader.restrictCacheDir(
			"story_static_resource",
			1L
		)
	}
}
