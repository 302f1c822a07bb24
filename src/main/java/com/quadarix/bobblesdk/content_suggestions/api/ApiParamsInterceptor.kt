/*
 * Adds shared query parameters from the core SDK's parameter builder to every outgoing request.
 * When a premium access token exists, it also adds a bearer header and disables cached responses.
 * It then passes the rebuilt request down the chain.
 */
package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val commonApiParams = BobbleCoreSDK.appController.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withLocationV2()
            .withVersion()
            .withUtmCampaign()
            .withResolution()
            .withLanguageCode()
            .withDeviceManufacturer()
            .withDeviceModel()
            .withUserAgent()
            .withLimitAdTracking()
            .withClientAppPackageName()
            .withDeviceLanguage()
            .withAdvertisementId()
            .withTimeZone()
            .build()
        val builder: HttpUrl.Builder = request.url.newBuilder()
        // addQueryParameter appends rather than replaces, so a key already present in the URL is
        // sent twice.
        for (key in commonApiParams.keys) {
            builder.addQueryParameter(key, commonApiParams[key])
        }
        val header: HttpUrl = builder.build()
        val requestBuilder: Request.Builder = request.newBuilder().url(header)

        val premiumToken= BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        // Headers are added only for a non-null, non-empty token; for example, token abc yields
        // X-Premium-Access-Token: Bearer abc.
        if (premiumToken != null && premiumToken.isNotEmpty()) {
            requestBuilder
                .addHeader("X-Premium-Access-Token", "Bearer $premiumToken")
                .addHeader("Cache-Control", "no-cache");
        }
        request = requestBuilder.build()
        return chain.proceed(request)
    }
}
