/*
 * Builds one Retrofit service for the bigmoji API when the object is first accessed. It derives a
 * client from the shared core OkHttp client, adds a 1 MiB disk cache under the SDK's "network"
 * cache folder and the parameter interceptor, and decodes with the SDK's Moshi instance.
 */
package com.quadarix.bobblesdk.bigmoji.domain

import com.quadarix.bobblesdk.bigmoji.domain.service.BigmojiWebservice
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.utils.FileUtil
import okhttp3.Cache
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File

internal object BigmojiWebserviceProvider {
    /**
     * Retrofit rejects a base URL whose path does not end in "/". Endpoint paths that start with
     * "/" resolve against the host and replace any base path.
     */
    private val baseUrl = BobbleCoreSDK.crossAppInterface.baseUrlWithoutVersion() + "/"
    private val cacheDirPath = FileUtil.join(BigmojiSDK.cacheDir, "network")
    private val httpClient = BobbleCoreSDK.okHttpClient
        .newBuilder()
        .cache(
            Cache(
                directory = File(cacheDirPath),
                maxSize = 1024L * 1024
            )
        ).addInterceptor(ApiParamsInterceptor())
        .build()
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(BobbleCallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(BigmojiSDK.moshi))
        .client(httpClient).build()
    val webservice: BigmojiWebservice = retrofit.create(BigmojiWebservice::class.java)
}
