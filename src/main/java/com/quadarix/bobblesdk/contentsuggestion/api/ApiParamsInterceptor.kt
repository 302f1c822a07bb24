/*
 * An OkHttp interceptor that adds the core SDK's standard API params (device id, client id,
 * version, locale, language codes) as query parameters to each outgoing request. When premium
 * access tokens are present, it also adds a Bearer token header and a no-cache header to that
 * request.
 */
package com.quadarix.bobblesdk.contentsuggestion.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import okhttp3.Interceptor
import okhttp3.Response

class ApiParamsInterceptor : Interceptor {

    private fun buildApiParams(): HashMap<String, String>{
        return BobbleCoreSDK.appController.getApiParamsBuilder()
                .withDeviceId()
                .withClientId()
                .withVersion()
                .withLocale()
                .withLanguageCodes()
                .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Add the API params to the original request
        val headersBuilder = originalRequest.url.newBuilder()
        // The params are rebuilt inside intercept, so each request carries the values current at
        // send time and not ones captured when the client was built.
        buildApiParams().forEach { (key, value) ->
            headersBuilder.addQueryParameter(key, value)
        }
        val newHeaders = headersBuilder.build()

        // Build new request
        val newRequestBuilder = originalRequest.newBuilder().url(newHeaders)
        val premiumAccessTokens = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        if (!premiumAccessTokens.isNullOrEmpty() && premiumAccessTokens.isNotEmpty()) {
            // The whole token string is sent unchanged after the Bearer prefix.
            newRequestBuilder.addHeader("X-Premium-Access-Token", "Bearer $premiumAccessTokens")
            newRequestBuilder.addHeader("Cache-Control", "no-cache")
        }

        val newRequest = newRequestBuilder.build()
        // Proceed with the new request
        return chain.proceed(newRequest)
    }
}
