/*
 * Builds the one Retrofit service for the meme API on top of the SDK's shared OkHttp client. It
 * adds a disk cache and a chain of interceptors that append API parameters, a premium token and
 * client-side caching. The object's properties initialize from top to bottom on first access, so
 * the cache path exists before the client and the client before Retrofit.
 */
package com.quadarix.bobblesdk.memes.repository

import com.quadarix.bobblesdk.content_core.util.ClientCacheInterceptor
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.memes.sdk.MemeSDK
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

internal object MemeRetrofitClient {

    private val cacheDirPath: String = FileUtil.join(MemeSDK.cacheDir, "network")

    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    /**
     * newBuilder derives a client that shares the base client's connection pool and dispatcher.
     * Application interceptors run in the order they are added, so ClientCacheInterceptor sees the
     * URL after PremiumTokenInterceptor has added its parameters.
     */
    private val okHttpClient: OkHttpClient = MemeSDK.okHttpClient.newBuilder().apply {
        // 5 * 1024 * 1024 = 5,242,880 bytes. ClientCacheInterceptor below is given the same
        // directory.
        cache(Cache(File(cacheDirPath), 5L * 1024 * 1024))           // Disk cache
        addInterceptor(CachingControlInterceptor())
        addInterceptor(loggingInterceptor)
        addInterceptor(PremiumTokenInterceptor())
        addInterceptor(
            ClientCacheInterceptor(
                listOf("contentTypes","nextToken","searchString","limit"),
                5L * 1024 * 1024,
                cachePath = cacheDirPath,
            )
        )
    }.build()

    val memeApi: MemeApi = Retrofit.Builder()
        .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrlWithoutVersion()}/")
        .client(okHttpClient)
        .addCallAdapterFactory(BobbleCallAdapterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(JSONConverterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
        .build()
        .create(MemeApi::class.java)

}
