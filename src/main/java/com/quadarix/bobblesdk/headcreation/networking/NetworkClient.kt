package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

import hr.c_2
import hr.z_2

import retrofit2.Retrofit

import ys.a_2

import java.io.File

internal object NetworkClient {
    /**
     * This is read once, when the object initialises; later changes to BobbleHeadSDK.cacheDir are
     * not picked up.
     */
    private val cacheDir = FileUtil.join(BobbleHeadSDK.cacheDir, "network")

    private val okHttpClient: z_2 by lazy {
        BobbleCoreSDK.okHttpClient.C()
            .a(ApiParamsInterceptor())
            // 1 MB response cache
            .d(c_2(File(cacheDir), 1024L * 1024))
            .c()
    }

    /**
     * Retrofit requires the base URL to end in a slash, hence the appended one.
     */
    private val retrofitInstance: Retrofit by lazy {
        Retrofit.Builder()
            .d("${BobbleHeadSDK.baseUrl}/")
            .b(JSONConverterFactory.create())
            .b(a_2.a(BobbleHeadSDK.moshi))
            .a(BobbleCallAdapterFactory.create())
            .g(okHttpClient)
            .e()
    }

    /**
     * This is not lazy, so any access to NetworkClient builds both lazies. BobbleHeadSDK.baseUrl
     * and cacheDir must be set first.
     */
    val serviceAsync: ConnectionSuggestionsApi = retrofitInstance.b(ConnectionSuggestionsApi::class.java)
}
