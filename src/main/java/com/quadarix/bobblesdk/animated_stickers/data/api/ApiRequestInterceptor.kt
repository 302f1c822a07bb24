/*
 * Adds shared query parameters and authorisation headers to every outgoing request before passing
 * it down the OkHttp chain. The common parameters are built first and added to the URL; headers
 * are then set on a copy of the request.
 */
package com.quadarix.bobblesdk.animated_stickers.data.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import okhttp3.Interceptor
import okhttp3.Response

class ApiRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val params = BobbleCoreSDK.appController.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocationV2()
            .build()

        // Common API params are appended to the URL as query parameters
        val url = request.url.newBuilder().apply {
            // addQueryParameter appends rather than replaces, so a key already present in the
            // request URL ends up repeated.
            for (key in params.keys) {
                addQueryParameter(key, params[key])
            }
        }.build()

        return request.newBuilder()
            .url(url)
            .also {
                // The authorisation header is added only when the builder returns a pair; header()
                // replaces any earlier value with that name.
                BobbleCoreSDK.appController.getApiParamsBuilder().getAuthorisationKeyAndValue()?.let { authPair ->
                    it.header(authPair.first, authPair.second)
                }
                BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()?.let { token ->
                    if (token.isNotEmpty()) {
                        it.header(
                            "X-Premium-Access-Token", "Bearer $token"
                        ).header("Cache-Control", "no-cache")
                    }
                }
            }
            .build().let { chain.proceed(it) }
    }
}
