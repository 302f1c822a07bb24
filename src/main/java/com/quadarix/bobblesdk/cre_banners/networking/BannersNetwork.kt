/*
 * Creates the module's single BannersApi when the object first loads. It derives an OkHttp client
 * from the core SDK client, adds the parameter interceptor and a disk cache, then feeds that
 * client to Retrofit with converters and the Bobble call adapter.
 */
package com.quadarix.bobblesdk.cre_banners.networking

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import com.quadarix.bobblesdk.core.moshi.DeeplinkPreDownloadAdapter
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.cre_banners.domain.getBaseUrl
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import java.io.File

internal object BannersNetwork {

    /**
     * Computed at object initialization, so ContentBannersSdk.cacheDir must already be set before
     * BannersNetwork is first touched.
     */
    val cachePath = FileUtil.join(ContentBannersSdk.cacheDir, "network")

    private val clientLazy = lazy {
        BobbleCoreSDK.okHttpClient
            .newBuilder()
            .addInterceptor(ApiParamsInterceptor())
            .cache(Cache(File(cachePath), 1024 * 1024 * 1L))
            .build()
    }

    private val client: OkHttpClient by clientLazy

    private val retrofitLazy = lazy {
        // Retrofit asks converter factories in order, so JSONConverterFactory gets the first
        // chance before Moshi.
        Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addConverterFactory(JSONConverterFactory.create())
            .addConverterFactory(
                MoshiConverterFactory.create(
                    ContentBannersSdk.moshi
                        .newBuilder()
                        .add(DeeplinkPreDownloadAdapter())
                        .build()
                )
            )
            .addCallAdapterFactory(BobbleCallAdapterFactory.create())
            .client(client)
            .build()
    }

    private val retrofit: Retrofit by retrofitLazy

    /**
     * Initialized eagerly, which forces both lazies at once, so it must stay declared below them.
     */
    val bannersApi: BannersApi = retrofit.create(BannersApi::class.java)
}
