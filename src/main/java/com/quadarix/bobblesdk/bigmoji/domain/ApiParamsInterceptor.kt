/*
 * Appends a shared set of device, app, locale, location, ad and time-zone parameters to the query
 * string of every request. When premium access tokens exist, it also adds a bearer token header
 * and a no-cache directive before passing the request on.
 */
package com.quadarix.bobblesdk.bigmoji.domain

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import okhttp3.Interceptor
import okhttp3.Response

internal class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val apiParams = BobbleCoreSDK.appController.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLocationV2()
            .withAdvertisementId()
            .withTimeZone()
            .build()
        val url = request.url.newBuilder().apply {
            for (key in apiParams.keys) {
                // Query parameters are appended rather than replaced, so a key already present in
                // the request URL would appear twice.
                this.addQueryParameter(key, apiParams[key])
            }
        }.build()
        val requestBuilder = request.newBuilder().url(url)
        val premiumAccessTokens = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        // Cache-Control is set only together with the token, so requests that carry a token ask
        // the cache to revalidate instead of reusing a stored response.
        if (premiumAccessTokens.isNullOrEmpty().not()) {
            requestBuilder.apply {
                this.header("X-Premium-Access-Token", "Bearer $premiumAccessTokens")
            }.header("Cache-Control", "no-cache")
        }
        return chain.proceed(requestBuilder.build())
    }
}
