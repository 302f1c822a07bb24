/*
 * Lazily builds the Retrofit interfaces for the content, search and trending endpoints, and all of
 * them share one OkHttpClient. That client is derived from the core SDK client. It adds query
 * parameters and keeps a disk cache of responses under the SDK cache directory. The content
 * interface points at the cross-app base URL, while search and trending both use the
 * content-suggestion base URL. Nothing is built until a public getter is first read, and Kotlin's
 * default lazy is synchronized, so concurrent first reads still get a single client.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.repository

import com.quadarix.bobblesdk.content_core.util.ClientCacheInterceptor
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.cre_data_general.domain.source.ContentApi
import com.quadarix.bobblesdk.cre_data_general.domain.source.TrendingApi
import com.quadarix.bobblesdk.cre_ui.network.QueryParamsAdder
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationSDK
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class ContentApiProvider {
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes, the size limit handed to the response cache.
     */
    private val cacheSizeBytes = 1024 * 1024 * 2L
    private val apiCachePath =
        FileUtil.join(ContentRecommendationSDK.cacheDir, "network")

    private val okHttpClientHolder: Lazy<OkHttpClient> = lazy {
        // newBuilder keeps the core client's settings and interceptors and appends these two after
        // them, so QueryParamsAdder runs before the cache interceptor.
        BobbleCoreSDK.okHttpClient.newBuilder()
            .addInterceptor(QueryParamsAdder())
            .addInterceptor(
                // Responses are cached per combination of these query parameters
                ClientCacheInterceptor(
                    listOf(
                        "contentTypes",
                        "nextToken",
                        "searchString",
                        "limit",
                    ),
                    cacheSizeBytes,
                    apiCachePath,
                )
            )
            .build()
    }

    private val apiCacheSizeBytes = 1024 * 1024 / 2L
    private val trendingCachePath =
        FileUtil.join(ContentRecommendationSDK.cacheDir, "network-trending")

    private val apiInterfaceHolder: Lazy<ContentApi> = lazy {
        // The trailing slash is appended because Retrofit rejects a base URL whose path does not
        // end in one.
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(okHttpClient)
            .addCallAdapterFactory(BobbleCallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(ContentRecommendationSDK.moshi))
            .build()
            .create(ContentApi::class.java)
    }

    /**
     * Uses the same client and converters as apiInterface, and only the base URL differs;
     * trendingApiHolder uses this same base URL with TrendingApi.
     */
    private val searchContentApiHolder: Lazy<ContentApi> = lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.contentSuggestionBaseURL()}/")
            .client(okHttpClient)
            .addCallAdapterFactory(BobbleCallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(ContentRecommendationSDK.moshi))
            .build()
            .create(ContentApi::class.java)
    }

    private val trendingApiHolder: Lazy<TrendingApi> = lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.contentSuggestionBaseURL()}/")
            .client(okHttpClient)
            .addCallAdapterFactory(BobbleCallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(ContentRecommendationSDK.moshi))
            .build()
            .create(TrendingApi::class.java)
    }

    val apiInterface: ContentApi
        get() = apiInterfaceHolder.value

    val searchContentApiInterface: ContentApi
        get() = searchContentApiHolder.value

    val trendingApiInterface: TrendingApi
        get() = trendingApiHolder.value

    private val okHttpClient: OkHttpClient
        get() = okHttpClientHolder.value
}
