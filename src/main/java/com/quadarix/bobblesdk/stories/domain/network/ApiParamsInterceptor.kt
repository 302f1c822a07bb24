package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import hr.d0_2
import hr.w_2

// Appends the common API params as query parameters and, when present, the premium access token header
class ApiParamsInterceptor: w_2 {
    override fun intercept(chain: w_2.a_2): d0_2 {
        val request = chain.request()
        // The params map is rebuilt on every request, so changes to device, locale or location
        // data apply from the next call.
        val apiParamsMap = BobbleCoreSDK.crossAppInterface.apiParamsBuilder
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLanguageCode()
            .withTimeZone()
            .withUtmCampaign()
            .withLocationV2()
            .build()
        val headerBuilder = request.k().k()
        apiParamsMap.keys.forEach {
            headerBuilder.b(it, apiParamsMap[it])
        }
        val headers = headerBuilder.c()
        val premiumTokenValue = BobbleCoreSDK.crossAppInterface.premiumAccessTokens
        val newRequestBuilder = request.i().o(headers)

        // With a null or empty token neither header is sent. Otherwise the token is prefixed with
        // "Bearer " and Cache-Control: no-cache is added.
        if (!premiumTokenValue.isNullOrEmpty()) {
            newRequestBuilder.a("X-Premium-Access-Token", "Bearer $premiumTokenValue")
                .a("Cache-Control", "no-cache")
        }
        val newRequest = newRequestBuilder.b()
        return chain.a(newRequest)
    }
}
