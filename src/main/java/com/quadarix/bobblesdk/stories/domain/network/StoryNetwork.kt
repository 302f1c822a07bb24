package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import hr.c_2
import hr.z_2
import retrofit2.Retrofit
import wr.a_2
import java.io.File

/**
 * Holds the shared HTTP client and three lazily built StoryApiService instances. Each service is
 * created on first access, so its base URL is read at that moment and later changes are not picked
 * up.
 */
object StoryNetwork {
    private val feedbackApiServiceLazy = lazy(FeedbackServiceFactory)
    private val apiServiceLazy = lazy(ApiServiceFactory)
    private val apiPreCacheServiceLazy = lazy(PreCacheServiceFactory)
    /**
     * Resolved from BobbleStorySDK.cacheDir when StoryNetwork is first touched.
     */
    private val cacheDir = FileUtil.join(BobbleStorySDK.cacheDir, "network")
    private val loggingInterceptor = a_2().apply {
        b(a_2.a_3.NONE)
    }

    /**
     * Derived from the core SDK client, adding ApiParamsInterceptor and the logging interceptor.
     * The size passed with the cache directory is 2 × 1024 × 1024 = 2,097,152 bytes.
     */
    @JvmStatic
    val okHttpClient: z_2 = BobbleCoreSDK.okHttpClient
        .C()
        .a(ApiParamsInterceptor())
        .a(loggingInterceptor)
        .d(c_2(File(cacheDir), 2L * 1024 * 1024))
        .c()

    val apiService: StoryApiService by apiServiceLazy
    val apiPreCacheService by apiPreCacheServiceLazy

    val feedbackApiService: StoryApiService by feedbackApiServiceLazy

    /**
     * Unlike the other two factories, this one uses baseUrl() instead of storyBaseURL().
     */
    private object FeedbackServiceFactory : () -> StoryApiService {
        override fun invoke(): StoryApiService {
            // The trailing "/" is appended because Retrofit requires a base URL that ends with
            // one.
            return Retrofit.Builder()
                .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
                .client(
                    okHttpClient.C()
                        .a(CachingControlInterceptor())
                        .a(p5.b_2(BobbleStorySDK.appContext))
                        .c()
                )
                .addCallAdapterFactory(BobbleCallAdapterFactory.create())
                .addConverterFactory(ys.a_2.a(BobbleCoreSDK.moshi))
                .build()
                .create(StoryApiService::class.java)
        }
    }

    private object ApiServiceFactory : () -> StoryApiService {
        override fun invoke(): StoryApiService {
            return Retrofit.Builder()
                .baseUrl("${BobbleCoreSDK.crossAppInterface.storyBaseURL()}/")
                .client(
                    okHttpClient.C()
                        .a(CachingControlInterceptor())
                        .a(p5.b_2(BobbleStorySDK.appContext))
                        .c()
                )
                .addCallAdapterFactory(BobbleCallAdapterFactory.create())
                .addConverterFactory(ys.a_2.a(BobbleCoreSDK.moshi))
                .build()
                .create(StoryApiService::class.java)
        }
    }

    /**
     * Differs from ApiServiceFactory by passing true to CachingControlInterceptor and leaving out
     * the p5.b_2 interceptor.
     */
    private object PreCacheServiceFactory : () -> StoryApiService {
        override fun invoke(): StoryApiService {
            return Retrofit.Builder()
                .baseUrl("${BobbleCoreSDK.crossAppInterface.storyBaseURL()}/")
                .client(
                    okHttpClient.C()
                        .a(CachingControlInterceptor(true))
                        .c()
                )
                .addCallAdapterFactory(BobbleCallAdapterFactory.create())
                .addConverterFactory(ys.a_2.a(BobbleCoreSDK.moshi))
                .build()
                .create(StoryApiService::class.java)
        }
    }
}
