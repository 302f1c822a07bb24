/*
 * Rewrites every outgoing meme request by rebuilding its URL with the parameters from the app
 * controller's builder, then passes it down the chain.
 */
package com.quadarix.bobblesdk.memes.repository

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common API query parameters to every request and, when a premium access token
 * is available, sends it as a header with caching disabled.
 */
internal class PremiumTokenInterceptor : Interceptor {

    private fun buildApiParams(): HashMap<String, String> =
        BobbleCoreSDK.appController.getApiParamsBuilder()
            .withClientId()
            .withClientId()
            .withLocationV2()
            .withDeviceId()
            .withVersion()
            .withResolution()
            .withLocale()
            .withLanguageCode()
            .withTimeZone()
            .build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalHttpUrl = request.url

        val urlBuilder = originalHttpUrl.newBuilder()
        // addQueryParameter appends, so a parameter already present in the URL gets a second value
        // instead of being replaced. The map is rebuilt for each request.
        buildApiParams().forEach { (key, value) ->
            urlBuilder.addQueryParameter(key, value)
        }
        val url = urlBuilder.build()
        val accessToken = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        val authenticatedRequest = request.newBuilder()
            .url(url)

        // A null or empty token sends the request with only the added parameters. Otherwise both
        // headers go onto the same builder, and the final proceed sends it.
        if (accessToken.isNullOrEmpty()) {
            return chain.proceed(authenticatedRequest.build())
        } else {
            authenticatedRequest
                .addHeader("X-Premium-Access-Token", "Bearer $accessToken")
                .addHeader("Cache-Control", "no-cache")
        }
        return chain.proceed(authenticatedRequest.build())
    }
}
