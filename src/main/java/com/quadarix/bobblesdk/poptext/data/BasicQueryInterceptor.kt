/*
 * Adds the SDK's standard query parameters and headers to each request passing through the OkHttp
 * chain. On every call it rebuilds the parameter map from BobbleCoreSDK and appends each entry to
 * the URL. It then adds an authorisation header when one is available before proceeding with the
 * rebuilt request.
 */
package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

class BasicQueryInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val queryParams = BobbleCoreSDK.getApiParamsBuilder().withDeviceId().withClientId().withVersion().withLocale().withLocationV2().withAdvertisementId().withTimeZone().build()
        val authorisationKeyAndValue = BobbleCoreSDK.appController.getApiParamsBuilder().getAuthorisationKeyAndValue()
        val url = request.url.newBuilder().apply {
            for (key in queryParams.keys) {
                addQueryParameter(key, queryParams[key])
            }
        }.build()
        val requestBuilder = request.newBuilder().url(url)
        authorisationKeyAndValue?.let {
            requestBuilder.addHeader(it.first, it.second)
        }

        // The premium token and no-cache headers are added only together, and an empty token
        // string is treated as absent.
        BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()?.takeIf { it.isNotEmpty() }?.let { premiumAcessTokens ->
            requestBuilder.addHeader("X-Premium-Access-Token", "Bearer $premiumAcessTokens")
                .addHeader("Cache-Control", "no-cache")
        }

        return chain.proceed(requestBuilder.build())
    }
}
