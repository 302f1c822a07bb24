/*
 * Holds one OkHttpClient derived from the core SDK client, plus three StoryApiService instances
 * that are built lazily on first access. Each factory derives its own client from okHttpClient
 * with newBuilder. All three therefore keep the API params interceptor, the silent logging
 * interceptor and the shared disk cache, and then add their own caching and inspection
 * interceptors. Base URLs are read from crossAppInterface when a service is first built, not when
 * the object loads.
 */
package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.chuckerteam.chucker.api.ChuckerInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File

object StoryNetwork {
    /**
     * lazy with a function object uses the default synchronized mode, so concurrent first accesses
     * still build each service only once.
     */
    private val feedbackApiServiceLazy = lazy(FeedbackServiceFactory)
    private val apiServiceLazy = lazy(ApiServiceFactory)
    private val apiPreCacheServiceLazy = lazy(PreCacheServiceFactory)
    /**
     * Read once, when StoryNetwork is first initialised, from the SDK's cache directory.
     */
    private val cacheDir = FileUtil.join(BobbleStorySDK.cacheDir, "network")
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    /**
     * The cache size 2L * 1024 * 1024 is 2,097,152 bytes; interceptors run in the order added, so
     * the query params are appended before the logging interceptor sees the request.
     */
    @JvmStatic
    val okHttpClient: OkHttpClient = BobbleCoreSDK.okHttpClient
        .newBuilder()
        .addInterceptor(ApiParamsInterceptor())
        .addInterceptor(loggingInterceptor)
        .cache(Cache(File(cacheDir), 2L * 1024 * 1024))
        .build()

    val apiService: StoryApiService by apiServiceLazy
    val apiPreCacheService by apiPreCacheServiceLazy

    val feedbackApiService: StoryApiService by feedbackApiServiceLazy

    /**
     * A trailing slash is appended because Retrofit requires base URLs to end with one, so
     * relative paths such as users/feedback resolve under it.
     */
    private object FeedbackServiceFactory : () -> StoryApiService {
        override fun invoke(): StoryApiService {
            return Retrofit.Builder()
                .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
                .client(
                    okHttpClient.newBuilder()
                        .addInterceptor(CachingControlInterceptor())
                        .addInterceptor(ChuckerInterceptor(BobbleStorySDK.appContext))
                        .build()
                )
                .addCallAdapterFactory(BobbleCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(BobbleCoreSDK.moshi))
                .build()
                .create(StoryApiService::class.java)
        }
    }

    /**
     * Same as FeedbackServiceFactory, apart from taking storyBaseURL instead of baseUrl.
     */
    private object ApiServiceFactory : () -> StoryApiService {
        override fun invoke(): StoryApiService {
            return Retrofit.Builder()
                .baseUrl("${BobbleCoreSDK.crossAppInterface.storyBaseURL()}/")
                .client(
                    okHttpClient.newBuilder()
                        .addInterceptor(CachingControlInterceptor())
                        .addInterceptor(ChuckerInterceptor(BobbleStorySDK.appContext))
                        .build()
                )
                .addCallAdapterFactory(BobbleCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(BobbleCoreSDK.moshi))
                .build()
                .create(StoryApiService::class.java)
        }
    }

    /**
     * Differs from ApiServiceFactory by passing true to CachingControlInterceptor and leaving out
     * the ChuckerInterceptor.
     */
    private object PreCacheServiceFactory : () -> StoryApiService {
        override fun invoke(): StoryApiService {
            return Retrofit.Builder()
                .baseUrl("${BobbleCoreSDK.crossAppInterface.storyBaseURL()}/")
                .client(
                    okHttpClient.newBuilder()
                        .addInterceptor(CachingControlInterceptor(true))
                        .build()
                )
                .addCallAdapterFactory(BobbleCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(BobbleCoreSDK.moshi))
                .build()
                .create(StoryApiService::class.java)
        }
    }
}
