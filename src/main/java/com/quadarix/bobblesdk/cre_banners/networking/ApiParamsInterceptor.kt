/*
 * Runs on every outgoing request. It rebuilds the parameter map from the core SDK's cross-app
 * builder on each call, copies every entry onto the request URL as a query parameter, and passes
 * the rewritten request down the chain.
 */
package com.quadarix.bobblesdk.cre_banners.networking

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Appends the common API params as query parameters to every request URL.
 */
internal class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val apiParams = BobbleCoreSDK.crossAppInterface.getApiParamsBuilder().withDeviceId()
            .withClientId()
            .withAdvertisementId()
            .withDeviceModel()
            .withDeviceManufacturer()
            .withDeviceLanguage()
            .withUserAgent()
            .withLimitAdTracking()
            .withVersion()
            .withLocale()
            .withTimeZone()
            .withUtmCampaign()
            .withLocationV2()
            .withClientAppPackageName()
            .build()
        val newRequest = req.newBuilder().apply {
            val urlBuilder = req.url.newBuilder()
            // addQueryParameter appends and never replaces, so a key already present in the
            // original URL would be sent twice.
            apiParams.keys.forEach { key ->
                urlBuilder.addQueryParameter(key, apiParams[key])
            }
            url(urlBuilder.build())
        }.build()
        return chain.proceed(newRequest)
    }
}
