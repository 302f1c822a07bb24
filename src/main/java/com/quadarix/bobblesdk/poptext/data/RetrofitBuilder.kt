/*
 * Builds the Retrofit WebService used for pop text calls. It derives a client from the shared core
 * OkHttp client, adding a disk cache under the SDK cache directory and a Chucker inspector.
 * BasicQueryInterceptor is then layered on a further copy of that client when Retrofit is built.
 */
package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

internal object RetrofitBuilder {
    /**
     * 1024 * 1024 gives 1,048,576 bytes of response cache.
     */
    private const val API_CACHE_MAX_SIZE = 1024 * 1024L
    private val BASE_URL: String = BobbleCoreSDK.crossAppInterface.baseUrl() + "/"
    private val apiCachePath: String = FileUtil.join(PopTextSdk.cacheDir, "network")

    private val client: OkHttpClient =
        BobbleCoreSDK.okHttpClient.newBuilder().cache(
            Cache(
                File(apiCachePath),
                API_CACHE_MAX_SIZE
            )
        ).addInterceptor(
            ChuckerInterceptor.Builder(PopTextSdk.applicationContext)
                .collector(ChuckerCollector(PopTextSdk.applicationContext)).maxContentLength(250000L).redactHeaders(
                    emptySet()
                ).alwaysReadResponseBody(false).build()).build()
    /**
     * retrofit is a getter with no backing field, so reading it here is safe despite its later
     * position, and a new Retrofit is built on each read.
     */
    val apiService: WebService = retrofit.create<WebService>(WebService::class.java)
    private val retrofit: Retrofit
        get() = Retrofit.Builder().baseUrl(BASE_URL).client(
            client.newBuilder()
                .addInterceptor(BasicQueryInterceptor()).build()
        ).addConverterFactory(GsonConverterFactory.create(BobbleCoreSDK.getGson())).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()


}
