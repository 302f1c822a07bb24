/*
 * Owns one ExoPlayer SimpleCache for story videos in the SDK cache directory. Videos are read
 * through a CacheDataSource that fetches over HTTP and bypasses the cache on errors. A
 * size-limited evictor bounds the cache, and its limit follows the stored video cache size
 * setting. That setting reaches the evictor only when applyCacheLimit runs. releaseCacheLimit
 * raises the bound to Long.MAX_VALUE, and clearCache sets it to zero, where it stays until the
 * next apply.
 */
package com.quadarix.bobblesdk.stories.cache

import android.net.Uri
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.quadarix.bobblesdk.content_core.util.ContentCoreDatastore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.stories.domain.exoplayer.SizeLimitedCacheEvictor
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ExoPlayerCacheManager : StoriesCacheManager {

	// Cache with 100 MB storage limit
	var cacheLimitBytes = 100 * 1024 * 1024L
		private set

	init {
		BobbleCoreSDK.applicationScope.launch {
			ContentCoreDatastore.videoCacheSizeBytes.getFlow().collect(
				ExoPlayerCacheSizeCollector
			)
		}
	}

	private object ExoPlayerCacheSizeCollector : FlowCollector<Long?> {
		override suspend fun emit(value: Long?) {
			// A null setting restores the 100 MB default rather than keeping the last value.
			cacheLimitBytes = value ?: (100 * 1024 * 1024L)
		}
	}

	/**
	 * This is built once from the limit held when the object is created; later setting changes
	 * only reach the evictor through applyCacheLimit.
	 */
	private val evictor = SizeLimitedCacheEvictor(cacheLimitBytes)
	private var databaseProvider: DatabaseProvider = StandaloneDatabaseProvider(BobbleStorySDK.appContext)
	val cache: Cache = SimpleCache(
		/* directory = */ File(BobbleStorySDK.cacheDir, "exoplayer"),
		/* evictor = */ evictor,
		/* databaseProvider = */ databaseProvider
	)
	val httpDataSourceFactory = DefaultHttpDataSource.Factory()
		.setUserAgent(System.getProperty("http.agent"))
	private val cacheDataSourceFactory = CacheDataSource.Factory()
		.setCache(cache)
		.setUpstreamDataSourceFactory(httpDataSourceFactory)
		.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
	val mediaSourceFactory = ProgressiveMediaSource
		.Factory(cacheDataSourceFactory)

	val maxCacheSize: Long
		get() = Long.MAX_VALUE

	override suspend fun applyCacheLimit() {
		evictor.updateMaxBytes(cacheLimitBytes)
		evictor.evictCache(cache, 0L)
	}

	override suspend fun releaseCacheLimit() {
		evictor.updateMaxBytes(maxCacheSize)
	}

	override suspend fun clearCache() {
		evictor.updateMaxBytes(0L)
		evictor.evictCache(cache, 0L)
	}

	suspend fun preCacheVideo(videoUrl: String) {
		withContext(Dispatchers.IO) {
			try {
				// Position 0 with length 102400 means only the start of the video is written to
				// the cache.
				val dataSpec = DataSpec(
					Uri.parse(videoUrl),
					0L,
					100 * 1024L // to cache first 100 KB
				)
				val dataSource = cacheDataSourceFactory.createDataSource()
				val mCacheWriter = CacheWriter(
					dataSource,
					dataSpec,
					null,
					null
				)
				// The write runs on the IO dispatcher, and any failure inside, such as a bad URL
				// or a network error, is printed rather than rethrown.
				mCacheWriter.cache()
			} catch (t: Throwable) {
				t.printStackTrace()
			}
		}
	}
}
