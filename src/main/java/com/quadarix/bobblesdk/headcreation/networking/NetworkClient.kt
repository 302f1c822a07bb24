/*
 * Builds the head-creation HTTP stack once per process: an OkHttp client derived from the core
 * SDK's client, Retrofit on top of it, and the service proxy. Because serviceAsync is eager, first
 * access forces both lazy values, so BobbleHeadSDK's cacheDir, baseUrl and moshi must be ready by
 * then.
 */
package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit

import retrofit2.converter.moshi.MoshiConverterFactory

import java.io.File

internal object NetworkClient {
    private val cacheDir = FileUtil.join(BobbleHeadSDK.cacheDir, "network")

    private val okHttpClient: OkHttpClient by lazy {
        BobbleCoreSDK.okHttpClient.newBuilder()
            .addInterceptor(ApiParamsInterceptor())
            // 1 MB response cache
            .cache(Cache(File(cacheDir), 1024L * 1024))
            .build()
    }

    private val retrofitInstance: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleHeadSDK.baseUrl}/")
            .addConverterFactory(JSONConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(BobbleHeadSDK.moshi))
            .addCallAdapterFactory(BobbleCallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    val serviceAsync: ConnectionSuggestionsApi = retrofitInstance.create(ConnectionSuggestionsApi::class.java)
}
