/*
 * Adds shared API parameters and auth headers to each request that passes through this OkHttp
 * interceptor. The query parameters come from the core SDK's params builder and are appended to
 * the URL. Then an authorisation header, a premium token with no-cache, and an API key are set
 * before the request proceeds.
 */
package com.quadarix.bobblesdk.moviegif.domain

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

internal class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // add api params as query parameters of the request url
        val request = chain.request()
        val apiParams = BobbleCoreSDK.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLocationV2()
            .withAdvertisementId()
            .withTimeZone()
            .build()
        val httpUrlBuilder = request.url.newBuilder()
        val paramKeys = apiParams.keys

        // addQueryParameter appends, so a key already present in the URL gains a second value
        // instead of being replaced.
        for (key in paramKeys) {
            httpUrlBuilder.addQueryParameter(key, apiParams[key])
        }

        val httpUrl = httpUrlBuilder.build()
        val requestBuilder = request.newBuilder().url(httpUrl)

        // setup authorisation header
        val authorisationKeyAndValue =
            BobbleCoreSDK.appController.getApiParamsBuilder().getAuthorisationKeyAndValue()

        if (authorisationKeyAndValue != null) {
            requestBuilder.header(
                authorisationKeyAndValue.first,
                authorisationKeyAndValue.second
            )
        }
        val authKey =
            BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()

        //set the Access Key
        if (!authKey.isNullOrEmpty())
            // Both headers are in one chained call under the if, so Cache-Control is set only when
            // a premium token exists.
            requestBuilder.header("X-Premium-Access-Token", "Bearer $authKey")
                .header("Cache-Control", "no-cache")

        // This header is set on every request, and header() replaces any value already present for
        // the name.
        requestBuilder.header("x-api-key",
            BobbleCoreSDK.crossAppInterface.getApiKey())
        return chain.proceed(requestBuilder.build())
    }
}
