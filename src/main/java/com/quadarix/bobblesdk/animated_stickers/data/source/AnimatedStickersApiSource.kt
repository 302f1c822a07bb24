/*
 * Wraps the sticker Retrofit service in suspend functions that each return a Kotlin Result instead
 * of throwing. Every call goes through one OkHttp client. It is built from the core SDK client,
 * adds request, cache-control and Chucker interceptors, and keeps a disk cache under the SDK cache
 * directory. Most methods call the plain service once and unwrap its response with
 * GeneralUtils.toResult, so network, parsing or null-check failures end up in the returned Result.
 * Only the pack-detail lookup retries, through a second client that stacks another cache-control
 * interceptor.
 */
package com.quadarix.bobblesdk.animated_stickers.data.source

import com.quadarix.bobblesdk.animated_stickers.data.api.ApiAnimatedStickerPackResponse
import com.quadarix.bobblesdk.animated_stickers.data.api.ApiAnimatedStickerPacksResponse
import com.quadarix.bobblesdk.animated_stickers.data.api.ApiAnimatedStickersResponse
import com.quadarix.bobblesdk.animated_stickers.data.api.AnimatedStickerApi
import com.quadarix.bobblesdk.animated_stickers.data.api.ApiRequestInterceptor
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.chuckerteam.chucker.api.ChuckerInterceptor
import okhttp3.Cache
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File

internal object AnimatedStickersApiSource {
    /**
     * Network responses are cached in a "network" subfolder of AnimatedStickersSDK.cacheDir.
     */
    private val networkCachePath: String = FileUtil.join(AnimatedStickersSDK.cacheDir, "network")

    /**
     * The disk cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes. newBuilder copies the core
     * client's settings, so the interceptors added here do not change the core client itself.
     */
    private val okHttpClient =
        BobbleCoreSDK.okHttpClient.newBuilder()
            .addInterceptor(ApiRequestInterceptor())
            .addInterceptor(CachingControlInterceptor(false))
            .addInterceptor(ChuckerInterceptor.Builder(AnimatedStickersSDK.applicationContext).build())
            .cache(Cache(File(networkCachePath), 2L * 1024L * 1024L))
            .build()

    /**
     * Both services are built on first access by the factory objects below, which lazy accepts
     * because they implement () -> AnimatedStickerApi.
     */
    private val plainApi: AnimatedStickerApi by lazy(PlainApiFactory)
    private val cachedApi: AnimatedStickerApi by lazy(CachedApiFactory)

    suspend fun fetchAnimatedStickerById(
        stickerId: Int,
        includeHeadDetails: Boolean,
        includeOtfDetails: Boolean,
        locale: String?,
    ): Result<AnimatedStickerContent> {
        // Any "en*" locale is requested as plain "en"
        val convertedLocale = locale?.let { if (it.startsWith("en")) "en" else it }

        // The head and OTF flags are sent as 1 or 0. getOrThrow rethrows an unwrapped failure
        // inside runCatching, so that failure becomes the returned Result.
        return runCatching {
            val data =
                with(GeneralUtils) { (
                    plainApi.getSticker(
                        stickerId,
                        convertedLocale,
                        if (includeHeadDetails) 1 else 0,
                        if (includeOtfDetails) 1 else 0,
                    )
                ).toResult() }.getOrThrow()
            // requireNotNull throws IllegalArgumentException on a null payload, and runCatching
            // also captures it. The content keeps the caller's original locale, for example
            // "en_US" rather than the converted "en", and gets a fixed pack id of 0 and category
            // 0.
            with(requireNotNull(data)){
                AnimatedStickerContent(
                    apiSticker = gif,
                    packId = 0,
                    translationLocale = locale,
                    contentCoreCategoryId = CoreCategoryIdInt(0),
                    accessories = accessories,
                    wigs = wigs,
                    expressions = expressions,
                )}
        }
    }

    suspend fun getAnimatedStickerDetail(
        packId: Int,
        locale: String,
        isHeadEnabled: Boolean,
        includeOTFDetails: Boolean,
        paginationParams: PaginationParams?,
    ): Result<ApiAnimatedStickersResponse> = runCatching {
        val convertedLocale = if (locale.startsWith("en")) "en" else locale
        // The pagination limit is sent as the page argument and the offset as the page number;
        // with no params both are sent as null.
        val page = paginationParams?.limit
        val pageNumber = paginationParams?.offset
        val headCode = if (isHeadEnabled) 1 else 0
        val otfCode = if (includeOTFDetails) 1 else 0

        val cardDetailsResponse = with(GeneralUtils) { plainApi.getStickersByPack(packId, convertedLocale, headCode, otfCode, page, pageNumber).toResult() }

        val result = cardDetailsResponse
            .fold(
                onSuccess = {
                    if (it.gifs.isEmpty()) throw Exception("Empty list received from server")
                    it
                },
                onFailure = {
                    // Repeat the request through the cache-forcing client and use its result
                    with(GeneralUtils) { cachedApi.getStickersByPack(
                        packId,
                        convertedLocale,
                        headCode,
                        otfCode,
                        page,
                        pageNumber,
                    ).toResult() }.getOrThrow()
                },
            )
        // Returns the first response, or the cached response when the first request failed.
        result
    }

    suspend fun getAnimatedStickerPackDetails(id: Int): Result<ApiAnimatedStickerPackResponse> =
        runCatching {
            with(GeneralUtils) { plainApi.getStickerPack(id).toResult() }.getOrThrow()
        }

    suspend fun getDefaultAnimatedStickerPacks(locale: String?): Result<ApiAnimatedStickerPacksResponse> =
        runCatching {
            val convertedLocale = locale?.let { if (it.startsWith("en")) "en" else it }

            with(GeneralUtils) { plainApi.getAutoDownloadPacks(convertedLocale).toResult() }.getOrThrow()
        }

    /**
     * The locale is passed unchanged here, without reducing "en" variants.
     */
    suspend fun getStoreAnimatedContentPacks(
        pageNumber: Int,
        limit: Int,
        searchString: String?,
        locale: String?,
    ): Result<ApiAnimatedStickerPacksResponse> =
        runCatching {
            with(GeneralUtils) { plainApi.getStickerPacks(pageNumber, limit, searchString, locale).toResult() }.getOrThrow()
        }

    suspend fun getTrendingSearches(locale: String?): Result<List<String>> =
        runCatching {
            // Only each trend's keyword is kept, in the order received.
            with(GeneralUtils) { plainApi.getTrends(locale).toResult() }.getOrThrow().trends.map { it.keyword }
        }

    private object PlainApiFactory : () -> AnimatedStickerApi {
        override fun invoke(): AnimatedStickerApi =
            Retrofit.Builder()
                .baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/")
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
                .build()
                .create(AnimatedStickerApi::class.java)
    }

    private object CachedApiFactory : () -> AnimatedStickerApi {
        override fun invoke(): AnimatedStickerApi =
            Retrofit.Builder()
                .baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/")
                .client(
                    okHttpClient.newBuilder()
                        .addInterceptor(CachingControlInterceptor(true))
                        .build(),
                ).addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
                .build()
                .create(AnimatedStickerApi::class.java)
    }
}
