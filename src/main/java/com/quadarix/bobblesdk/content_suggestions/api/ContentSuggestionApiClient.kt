package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ApiException
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ApiExceptionBody
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ErrorJson
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import hr.d0_2
import hr.w_2
import hr.z_2
import java.io.File
import retrofit2.Retrofit

object ContentSuggestionApiClient {

    /**
     * Retrofit rejects a base URL that does not end in "/". Relative paths such as "contents"
     * resolve beneath it.
     */
    private val baseUrl = BobbleCoreSDK.crossAppInterface.contentSuggestionBaseURL() + "/"
    private val serverCacheDir = FileUtil.join(ContentSuggestionSDK.cacheDir, "network-server")
    private val clientCacheDir = FileUtil.join(ContentSuggestionSDK.cacheDir, "network-client")


    private fun createOkHttpClient(): z_2 {
        // The cache lives under network-server, sized 2 * 1024 * 1024 = 2,097,152 bytes.
        var builder: z_2.a_2 = BobbleCoreSDK.okHttpClient.C().d(hr.c_2(File(serverCacheDir), 2 * 1024 * 1024.toLong()))

        builder = addLoggingInterceptor(builder, wr.a_2.a_3.BODY)
        builder = addApiErrorInterceptor(builder)
        builder = addRequestCopyInterceptor(builder)
        builder.a(ApiParamsInterceptor());
        return builder.c()
    }

    // Forwards a rebuilt copy of the incoming request.
    class RequestCopyInterceptor : w_2 {
        override fun intercept(chain: w_2.a_2): d0_2 {
            return chain.a(chain.request().i().b())
        }
    }

    private fun createRetrofit(okHttpClient: z_2): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .b(ys.a_2.a(ContentSuggestionSDK.moshi))
            .g(okHttpClient)
            .build()
    }

    /**
     * Without an argument, each call builds a fresh client and Retrofit. Pass a Retrofit to share
     * one.
     */
    fun createService(
            retrofit: Retrofit = createRetrofit(createOkHttpClient())
    ): ContentSuggestionApiService {
        return retrofit.create(ContentSuggestionApiService::class.java)
    }

    // Logging is not enabled; the builder is returned unchanged.
    private fun addLoggingInterceptor(builder: z_2.a_2, logLevel: wr.a_2.a_3): z_2.a_2 {
        return builder
    }

    private fun addRequestCopyInterceptor(builder: z_2.a_2): z_2.a_2 {
        return builder.a(RequestCopyInterceptor())
    }

    private fun addApiErrorInterceptor(builder: z_2.a_2): z_2.a_2 {
        return builder.a(ApiErrorInterceptor())
    }

    /**
     * Passes successful responses through unchanged. Every other response ends in a thrown
     * ApiException, never a returned value.
     */
    class ApiErrorInterceptor : w_2 {
        override fun intercept(chain: w_2.a_2): d0_2 {
            val response = chain.a(chain.request())
            if (response.m0()) {
                return response
            }

            val responseCode = response.g()
            val errorBody = response.a()
            var exception: ApiException
            try {
                // An ErrorJson that parses to null gives an ApiException with a null body.
                exception = if (errorBody != null) {
                    val errorJson = ContentSuggestionSDK.moshi.c(ErrorJson::class.java)
                            .fromJson(errorBody.string())
                    ApiException(errorJson?.getError())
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
                // The body is closed on every path, including parse failures, before the exception
                // is thrown.
                errorBody?.close()
            }

            throw exception
        }
    }
}
