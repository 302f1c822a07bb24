/*
 * Builds the Retrofit service for content suggestions. createService puts a Moshi-backed Retrofit
 * on an OkHttp client derived from the core SDK's shared client, with a disk cache and three
 * interceptors added in this order: the error interceptor, the request copier, then the parameter
 * interceptor. Application interceptors run in the order they were added, so the error interceptor
 * wraps the other two and sees the response to the request that already carries the shared
 * parameters.
 */
package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ApiException
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ApiExceptionBody
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ErrorJson
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File
import retrofit2.Retrofit

object ContentSuggestionApiClient {

    /**
     * Retrofit requires a base URL that ends in a slash, and the relative endpoint paths resolve
     * beneath it.
     */
    private val baseUrl = BobbleCoreSDK.crossAppInterface.contentSuggestionBaseURL() + "/"
    private val serverCacheDir = FileUtil.join(ContentSuggestionSDK.cacheDir, "network-server")
    private val clientCacheDir = FileUtil.join(ContentSuggestionSDK.cacheDir, "network-client")


    private fun createOkHttpClient(): OkHttpClient {
        // The HTTP cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes; newBuilder keeps the
        // shared client's settings and interceptors, which run before the ones added here.
        var builder: OkHttpClient.Builder = BobbleCoreSDK.okHttpClient.newBuilder().cache(Cache(File(serverCacheDir), 2 * 1024 * 1024.toLong()))

        builder = addLoggingInterceptor(builder, HttpLoggingInterceptor.Level.BODY)
        builder = addApiErrorInterceptor(builder)
        builder = addRequestCopyInterceptor(builder)
        builder.addInterceptor(ApiParamsInterceptor());
        return builder.build()
    }

    // Forwards a rebuilt copy of the incoming request.
    class RequestCopyInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().build())
        }
    }

    private fun createRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(ContentSuggestionSDK.moshi))
            .client(okHttpClient)
            .build()
    }

    /**
     * When retrofit is omitted, the default argument builds a fresh OkHttp client and Retrofit
     * instance on every call; passing one lets callers reuse or replace it.
     */
    fun createService(
            retrofit: Retrofit = createRetrofit(createOkHttpClient())
    ): ContentSuggestionApiService {
        return retrofit.create(ContentSuggestionApiService::class.java)
    }

    // Logging is not enabled; the builder is returned unchanged.
    private fun addLoggingInterceptor(builder: OkHttpClient.Builder, logLevel: HttpLoggingInterceptor.Level): OkHttpClient.Builder {
        return builder
    }

    private fun addRequestCopyInterceptor(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder.addInterceptor(RequestCopyInterceptor())
    }

    private fun addApiErrorInterceptor(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder.addInterceptor(ApiErrorInterceptor())
    }

    class ApiErrorInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // A 2xx response passes through untouched; any other response ends in a thrown
            // ApiException, so callers never receive an unsuccessful response from this client.
            if (response.isSuccessful) {
                return response
            }

            val responseCode = response.code
            val errorBody = response.body
            var exception: ApiException
            try {
                exception = if (errorBody != null) {
                    val errorJson = ContentSuggestionSDK.moshi.adapter(ErrorJson::class.java)
                            .fromJson(errorBody.string())
                    ApiException(errorJson?.status)
                } else {
                    val exceptionBody = ApiExceptionBody(responseCode, "Empty response from server")
                    ApiException(exceptionBody)
                }

            } catch (e: Exception) {
                exception = ApiException(
                        ApiExceptionBody(
                                responseCode,
                                "Cannot parse response: " + e.message)
                )
            } finally {
                errorBody?.close()
            }

            throw exception
        }
    }
}
