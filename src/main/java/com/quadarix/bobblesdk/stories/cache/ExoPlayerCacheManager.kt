package com.quadarix.bobblesdk.stories.cache

import android.net.Uri
import com.google.android.exoplayer2.source.x_2
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.quadarix.bobblesdk.content_core.util.ContentCoreDatastore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.stories.domain.exoplayer.SizeBoundCacheEvictor
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import h9.e_2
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
			ContentCoreDatastore.videoCacheSizeBytes.flow.collect(
				ExoPlayerCacheSizeCollector
			)
		}
	}

	private object ExoPlayerCacheSizeCollector : FlowCollector<Long?> {
		override suspend fun emit(value: Long?) {
			// Unlike the stories cache, null here resets to the 100 MB default.
			cacheLimitBytes = value ?: (100 * 1024 * 1024L)
		}
	}

	/**
	 * Long is passed by value, so later limit changes reach the evictor only through setMaxBytes.
	 */
	private val evictor = SizeBoundCacheEvictor(cacheLimitBytes)
	private var databaseProvider: o7.a_2 = o7.b_2(BobbleStorySDK.appContext)
	val cache: Cache = SimpleCache(
		/* directory = */ File(BobbleStorySDK.cacheDir, "exoplayer"),
		/* evictor = */ evictor,
		/* databaseProvider = */ databaseProvider
	)
	val httpDataSourceFactory = DefaultHttpDataSource.Factory()
		.setUserAgent(System.getProperty("http.agent"))
	/**
	 * FLAG_IGNORE_CACHE_ON_ERROR makes cache read errors fall back to the HTTP source.
	 */
	private val cacheDataSourceFactory = CacheDataSource.Factory()
		.setCache(cache)
		.g(httpDataSourceFactory)
		.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
	val mediaSourceFactory = x_2
		.b_2(cacheDataSourceFactory)

	val maxCacheSize: Long
		get() = Long.MAX_VALUE

	override suspend fun applyCacheLimit() {
		evictor.setMaxBytes(cacheLimitBytes)
		evictor.evictToFit(cache, 0L)
	}

	override suspend fun releaseCacheLimit() {
		// Long.MAX_VALUE acts as no cap; already evicted data is not restored.
		evictor.setMaxBytes(maxCacheSize)
	}

	override suspend fun clearCache() {
		// Clearing reuses the limit path with a zero cap.
		evictor.setMaxBytes(0L)
		evictor.evictToFit(cache, 0L)
	}

	suspend fun preCacheVideo(videoUrl: String) {
		withContext(Dispatchers.IO) {
			// Any failure is only logged, so callers never see an error.
			try {
				val dataSpec = DataSpec(
					Uri.parse(videoUrl),
					0L,
					100 * 1024L // to cache first 100 KB
				)
				val dataSource = cacheDataSourceFactory.c()
				val mCacheWriter = e_2(
					dataSource,
					dataSpec,
					null,
					null
				)
				mCacheWriter.a()
			} catch (t: Throwable) {
				t.printStackTrace()
			}
		}
	}
}
