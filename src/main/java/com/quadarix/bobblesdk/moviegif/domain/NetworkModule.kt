/*
 * Builds the Retrofit service for the movie GIF endpoints. A base OkHttp client, derived from the
 * core SDK client, gets the API-params interceptor and a 2 MiB disk cache. buildCachedClient
 * extends it with error logging, a pass-through rewrite, caching control, client-side caching
 * keyed on selected query parameters, and Chucker. createService builds a fresh client and
 * Retrofit instance on each call through its default argument, and Retrofit converts bodies with
 * the SDK's Moshi. Non-2xx responses are logged but still returned to the caller.
 */
package com.quadarix.bobblesdk.moviegif.domain

import com.quadarix.bobblesdk.content_core.util.ClientCacheInterceptor
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ApiException
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ApiExceptionBody
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ErrorJson
import com.quadarix.bobblesdk.moviegif.domain.service.MovieGifsWebservice
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.File
import com.chuckerteam.chucker.api.ChuckerInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class NetworkModule {

    /**
     * Retrofit requires a base URL that ends in a slash, so one is appended to the core base URL.
     */
    private val baseUrl = "${BobbleCoreSDK.crossAppInterface.baseUrl()}/"
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, used for both the OkHttp cache and the client cache
     * interceptor.
     */
    private val cacheMaxSize = 2 * 1024 * 1024L
    /**
     * Both caches point at this same network directory under the SDK cache dir.
     */
    private val cachePath = FileUtil.join(MovieGifSDK.cacheDir, "network")
    private val okHttpClient = BobbleCoreSDK.okHttpClient.newBuilder()
        .addInterceptor(ApiParamsInterceptor())
        .cache(Cache(File(cachePath), cacheMaxSize))
        .build()

    private fun buildCachedClient(): OkHttpClient {
        // newBuilder starts from the base client's configuration, so the result keeps its
        // interceptors and disk cache.
        val okHttpClientCachedBuilder = okHttpClient.newBuilder()
        var httpClientBuilder = okHttpClientCachedBuilder
        httpClientBuilder = addErrorInterceptor(httpClientBuilder)
        httpClientBuilder = addRewriteInterceptor(httpClientBuilder)
        // Interceptors run in the order added, after those inherited from okHttpClient (including
        // its ApiParamsInterceptor): error, rewrite, caching control, params, client cache, then
        // ChuckerInterceptor.
        httpClientBuilder.addInterceptor(CachingControlInterceptor())
            .addInterceptor(ApiParamsInterceptor())
            .addInterceptor(
                ClientCacheInterceptor(
                    listOf(
                        "contentTypes",
                        "nextToken",
                        "searchString",
                        "limit"
                    ),
                    maxSize = cacheMaxSize,
                    cachePath = cachePath
                )
            )
            .addInterceptor(ChuckerInterceptor(MovieGifSDK.applicationContext))
        return httpClientBuilder.build()
    }

    /**
     * The default argument is evaluated on each call, so each buildRetrofit() call with no
     * argument builds a new cached client.
     */
    private fun buildRetrofit(okHttpClient: OkHttpClient = buildCachedClient()): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(MovieGifSDK.moshi))
            .client(okHttpClient)
            .build()
    }


    fun createService(retrofit: Retrofit = buildRetrofit()) =
        retrofit.create(MovieGifsWebservice::class.java)

    private fun addRewriteInterceptor(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // The builder is changed in place, and returning it only lets the caller reassign its
        // variable.
        builder.addInterceptor(RequestRewriteInterceptor())
        return builder
    }

    private fun addErrorInterceptor(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        builder.addInterceptor(ErrorResponseInterceptor())
        return builder
    }

    /**
     * Passes the request on as a rebuilt, unchanged copy.
     */
    private class RequestRewriteInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
                .newBuilder()
                .build()
            return chain.proceed(request)
        }
    }

    private class ErrorResponseInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // isSuccessful is false for codes outside 200..299, for example 404 or 500.
            if (!response.isSuccessful) {
                val errorCode = response.code
                // A peeked copy is read and closed here, so the caller still reads the error body.
                val errorBody = response.body?.let { response.peekBody(Long.MAX_VALUE) }
                if (errorBody != null) {
                    try {
                        val errorJson =
                            MovieGifSDK.moshi.adapter(ErrorJson::class.java)
                                .fromJson(errorBody.string())
                        // A missing status field yields an ApiException built with null.
                        val apiExceptionBody = errorJson?.status

                        // Errors are only logged and never thrown, so the caller still receives
                        // the failing response.
                        BLog.printStackTrace(ApiException(apiExceptionBody))
                    } catch (ex: Exception) {
                        BLog.printStackTrace(
                            ApiException(
                                ApiExceptionBody(
                                    errorCode,
                                    "Cannot parse response: " + ex.message
                                )
                            )
                        )
                    } finally {
                        errorBody.close()
                    }
                } else {
                    // Reached when the response has no body at all.
                    BLog.printStackTrace(
                        ApiException(
                            ApiExceptionBody(
                                errorCode,
                                "Empty response from server"
                            )
                        )
                    )
                }
            }
            return response
        }
    }
}
