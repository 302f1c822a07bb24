/*
 * Builds the Retrofit-backed CategoryDrawerRepository once, when the object is first used. It
 * starts from ContentSuggestionSDK.okHttpClient when that is set, or from a default client
 * otherwise. It adds a disk cache and three interceptors, and points Retrofit at the cross-app
 * content suggestion base URL.
 */
package com.quadarix.bobblesdk.contentsuggestion.api

import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.contentsuggestion.repository.CategoryDrawerRepository
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import com.quadarix.bobblesdk.core.utils.FileUtil

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import java.io.File

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object ContentSuggestionApiClient {

    private val cachePath =
        FileUtil.join(ContentSuggestionSDK.cacheDir, "network-server")

    private val loggingInterceptor =
        HttpLoggingInterceptor().also {
            // Level NONE keeps the interceptor in the chain but logs nothing.
            it.level = HttpLoggingInterceptor.Level.NONE
        }


    private val httpClient =
        (ContentSuggestionSDK.okHttpClient ?: OkHttpClient())
            .newBuilder()
                .cache(Cache(File(cachePath), 5 * 1024 * 1024))
            .addInterceptor(loggingInterceptor)
            .addInterceptor(CachingControlInterceptor(false))
            .addInterceptor(ApiParamsInterceptor())
            .build()

    val repository: CategoryDrawerRepository =
        Retrofit.Builder()
            .baseUrl(BobbleCoreSDK.crossAppInterface.contentSuggestionBaseURL() + "/")
            .client(httpClient)
            .addCallAdapterFactory(BobbleCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JSONConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
            .build()
            .create(CategoryDrawerRepository::class.java)
}
