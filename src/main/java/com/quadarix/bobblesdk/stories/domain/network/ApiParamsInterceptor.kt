/*
 * Rebuilds every outgoing request of the client it is added to before handing it down the chain.
 */
package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

// Appends the common API params as query parameters and, when present, the premium access token header
class ApiParamsInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val apiParamsMap = BobbleCoreSDK.crossAppInterface.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLanguageCode()
            .withTimeZone()
            .withUtmCampaign()
            .withLocationV2()
            .build()
        // Despite its name, this builder edits the URL; addQueryParameter appends, so a key
        // already in the URL ends up with two values.
        val headerBuilder = request.url.newBuilder()
        apiParamsMap.keys.forEach {
            headerBuilder.addQueryParameter(it, apiParamsMap[it])
        }
        val headers = headerBuilder.build()
        val premiumTokenValue = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        val newRequestBuilder = request.newBuilder().url(headers)

        // With a null or empty token only the query parameters change; Cache-Control: no-cache is
        // sent only together with the token.
        if (!premiumTokenValue.isNullOrEmpty()) {
            newRequestBuilder.addHeader("X-Premium-Access-Token", "Bearer $premiumTokenValue")
                .addHeader("Cache-Control", "no-cache")
        }
        val newRequest = newRequestBuilder.build()
        return chain.proceed(newRequest)
    }
}
