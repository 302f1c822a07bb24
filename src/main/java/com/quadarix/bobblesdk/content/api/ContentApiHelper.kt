/*
 * Wraps the sticker HTTP endpoints in suspend calls that return a Result, so runCatching turns any
 * thrown exception into Result.failure. A shared OkHttpClient adds auth and a disk cache, and two
 * lazily built Retrofit services sit on top of it. The two services differ only in the
 * CachingControlInterceptor argument. Most calls shorten locales starting with "en" to "en".
 */
package com.quadarix.bobblesdk.content.api

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils.toResult
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File

private object ApiServiceFactory : () -> StickerApi {
    override fun invoke(): StickerApi {
        return Retrofit.Builder()
            .baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/")
            .client(
                ContentApiHelper.okHttpClient.newBuilder().addInterceptor(CachingControlInterceptor()).build()
            )
            .addConverterFactory(MoshiConverterFactory.create(BobbleStaticContentSDK.moshi))
            .build()
            .create(StickerApi::class.java)
    }
}

/**
 * Same as ApiServiceFactory except the interceptor gets true; only getStickerDetail's fallback
 * uses it.
 */
private object CachedApiServiceFactory : () -> StickerApi {
    override fun invoke(): StickerApi {
        return Retrofit.Builder()
            .baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/")
            .client(
                ContentApiHelper.okHttpClient.newBuilder().addInterceptor(CachingControlInterceptor(true)).build()
            )
            .addConverterFactory(MoshiConverterFactory.create(BobbleStaticContentSDK.moshi))
            .build()
            .create(StickerApi::class.java)
    }
}

object ContentApiHelper {

    private val networkCacheDir = FileUtil.join(BobbleStaticContentSDK.cacheDir, "network")
    /**
     * newBuilder keeps the core client's settings, then adds auth and a cache capped at 2L * 1024
     * * 1024 = 2,097,152 bytes. Both services build their clients from this one.
     */
    @JvmStatic
    val okHttpClient: OkHttpClient = BobbleCoreSDK.okHttpClient.newBuilder()
        .addInterceptor(ApiAuthInterceptor())
        .cache(Cache(File(networkCacheDir), 2L * 1024 * 1024))
        .build()
    /**
     * Each service is built once, on first use.
     */
    private val apiService by lazy(ApiServiceFactory)
    private val cachedApiService by lazy(CachedApiServiceFactory)


    /**
     * Keeps only the keyword strings; a failed result passes through unchanged.
     */
    suspend fun getTrendingSearches(locale: String) = runCatching {
        apiService.getTrends(locale).toResult().map { trends -> trends.trends.map { it.keyword } }
    }.getOrElse { Result.failure(it) }


    suspend fun getStickerPackDetails(id: Int) = runCatching {
        apiService.getStickerPack(id).toResult()
    }.getOrElse { Result.failure(it) }


    suspend fun getStickerDetail(
        packId: Int,
        locale: String,
        isHeadEnabled: Boolean,
        includeOTFDetails: Boolean,
        paginationParams: PaginationParams?
    ) = runCatching {
        // "en-US" becomes "en"; "hi" is sent unchanged.
        var localContextLocale = locale
        if (locale.startsWith("en")) {
            localContextLocale = "en"
        }

        // A null paginationParams sends null limit and offset in both attempts.
        val limit = paginationParams?.limit
        val offset = paginationParams?.offset
        // The fallback runs only when this result is a failure. If the fallback fails too,
        // getOrThrow throws inside recoverCatching, and that exception becomes the returned
        // failure.
        apiService.getStickersInPack(
            packId,
            localContextLocale,
            if (isHeadEnabled) 1 else 0,
            if (includeOTFDetails) 1 else 0,
            limit,
            offset
        ).toResult().recoverCatching {
            // Repeat the request through the cached service and return its result instead
            cachedApiService.getStickersInPack(
                packId,
                localContextLocale,
                if (isHeadEnabled) 1 else 0,
                if (includeOTFDetails) 1 else 0,
                limit,
                offset
            ).toResult().getOrThrow()
        }
    }.getOrElse { Result.failure(it) }

    /**
     * A null locale stays null; other locales get the same "en" shortening.
     */
    suspend fun getDefaultStickerPacks(locale: String?) = runCatching {
        val localeToSend = locale?.let {
            if (it.startsWith("en")) "en" else it
        }
        apiService.getAutoDownloadPacks(localeToSend).toResult()
    }.getOrElse { Result.failure(it) }

    suspend fun fetchStickerPackStore(
        pageNumber: Int,
        limit: Int,
        query: String?,
        locale: String?
    ) = runCatching {
        val languageLocale = locale?.let {
            if (it.startsWith("en")) "en" else it
        }
        // An empty query is sent as null, the same as no query.
        val q = if (query.isNullOrEmpty()) null else query
        return@runCatching apiService.getStickerPacks(
            pageNumber,
            limit,
            q,
            languageLocale
        ).toResult()
    }.getOrElse { Result.failure(it) }

    suspend fun fetchStickerById(
        stickerId: Int,
        includeHeadDetails: Boolean,
        includeOtfDetails: Boolean,
        locale: String
    ) = runCatching {
        val localeToSend = if (locale.startsWith("en")) "en" else locale
        apiService.getSticker(
            stickerId,
            localeToSend,
            if (includeHeadDetails) 1 else 0,
            if (includeOtfDetails) 1 else 0
        ).toResult().map {
            // The sticker stores the caller's original locale, so "en-GB" is sent as "en" but kept
            // as "en-GB". The third argument is always 0.
            BobbleSticker(
                it.sticker,
                locale,
                0,
                it.accessories,
                it.wigs,
                it.expressions
            )
        }
    }.getOrElse { Result.failure(it) }
}
