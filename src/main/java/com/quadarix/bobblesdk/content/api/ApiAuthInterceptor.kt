/*
 * Rewrites each request passing through it: the SDK's common parameters are rebuilt on every call
 * and added as URL query parameters. An authorisation header and an optional premium token header
 * are then added before the request proceeds.
 */
package com.quadarix.bobblesdk.content.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response
import java.util.HashMap

internal class ApiAuthInterceptor : Interceptor {

    private fun buildCommonParams(): HashMap<String, String> {
        return BobbleCoreSDK.getApiParamsBuilder().withDeviceId(null).withClientId(null).withVersion()
            .withResolution().withDeviceManufacturer().withUtmCampaign()
            .withGeoLocation().withTimeZone().build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Common params are sent as query parameters
        val urlBuilder = request.url.newBuilder()
        // addQueryParameter appends rather than replaces, so a key the URL already carries is sent
        // twice.
        buildCommonParams().forEach { (key, value) ->
            urlBuilder.addQueryParameter(key, value)
        }
        val url = urlBuilder.build()
        val requestBuilder = request.newBuilder().url(url)

        //Authentication Tokens
        BobbleCoreSDK.apply {
            appController.getApiParamsBuilder().getAuthorisationKeyAndValue()?.let {
                requestBuilder.addHeader(it.first, it.second)
            }
            val premiumAccessToken = crossAppInterface.getPremiumAccessTokens()
            // The Bearer-prefixed token header and no-cache are added together, and only for a
            // non-null, non-empty token; otherwise neither is sent.
            if (premiumAccessToken != null && premiumAccessToken.isNotEmpty()) {
                requestBuilder.addHeader("X-Premium-Access-Token", "Bearer $premiumAccessToken")
                    .addHeader("Cache-Control", "no-cache")
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
