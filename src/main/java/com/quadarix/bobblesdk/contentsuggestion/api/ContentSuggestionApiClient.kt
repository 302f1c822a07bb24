package com.quadarix.bobblesdk.contentsuggestion.api

import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.contentsuggestion.repository.CategoryDrawerRepository
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import com.quadarix.bobblesdk.core.utils.FileUtil

import hr.c_2
import hr.z_2

import java.io.File

import retrofit2.b0_2

import ws.g_2

object ContentSuggestionApiClient {

    private val cachePath =
        FileUtil.join(ContentSuggestionSDK.cacheDir, "network-server")

    private val loggingInterceptor =
        wr.a_2().also {
            it.b(wr.a_2.a_3.NONE)
        }


    /**
     * Starts from ContentSuggestionSDK.okHttpClient when it is non-null; 5 * 1024 * 1024 =
     * 5,242,880 bytes for network-server.
     */
    private val httpClient =
        (ContentSuggestionSDK.okHttpClient ?: z_2())
            .C()
                .d(c_2(File(cachePath), 5 * 1024 * 1024))
            .a(loggingInterceptor)
            .a(CachingControlInterceptor(false))
            .a(ApiParamsInterceptor())
            .c()

    /**
     * Properties initialise in order, so httpClient exists before this builds on it.
     */
    val repository: CategoryDrawerRepository =
        b0_2.b_2()
            .d(BobbleCoreSDK.crossAppInterface.contentSuggestionBaseURL() + "/")
            .g(httpClient)
            .a(BobbleCallAdapterFactory.create())
            .a(g_2.a())
            .b(JSONConverterFactory.create())
            .b(ys.a_2.a(BobbleCoreSDK.moshi))
            .e()
            .b(CategoryDrawerRepository::class.java)
}
