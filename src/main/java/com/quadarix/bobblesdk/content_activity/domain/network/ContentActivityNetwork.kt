/*
 * Sends content activity log bytes to the server as an octet-stream POST. It uses a Retrofit
 * client built on first use over an OkHttp client that carries a ParamsAdderInterceptor with
 * client id, version and time zone params. A failed reply either ends quietly or throws.
 */
package com.quadarix.bobblesdk.content_activity.domain.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.ParamsAdderInterceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Network class for ContentActivity SDK
 */
internal object ContentActivityNetwork {

    /**
     * Lazy, so the log URL is read and Retrofit is built on the first upload, after httpClient
     * below has been set during object initialisation.
     */
    private val api by lazy {
        Retrofit.Builder()
            .baseUrl(BobbleCoreSDK.crossAppInterface.logUrl() + "/")
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
            .build()
            .create(ContentActivityApi::class.java)
    }

    private val httpClient = BobbleCoreSDK.okHttpClient.newBuilder()
        .addInterceptor(ParamsAdderInterceptor {
            BobbleCoreSDK.appController.getApiParamsBuilder()
                .withClientId()
                .withVersion()
                .withTimeZone()
                .build()
        })
        .build()

    suspend fun uploadData(data: ByteArray) {
        val response = api.uploadData(
            RequestBody.create(
                "application/octet-stream".toMediaTypeOrNull(),
                data
            )
        )
        // Example: 404 / 100 is 4, so the call returns normally, while 503 or 302 throws and
        // leaves the failure to the caller.
        if (!response.isSuccessful) {
            // Client errors (4xx) are not retried
            if (response.code() / 100 == 4) return
            throw HttpException(response)
        }
    }

}
