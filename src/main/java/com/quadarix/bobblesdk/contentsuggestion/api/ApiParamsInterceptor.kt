package com.quadarix.bobblesdk.contentsuggestion.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import hr.d0_2
import hr.w_2

class ApiParamsInterceptor : w_2 {

    private fun buildApiParams(): HashMap<String, String>{
        return BobbleCoreSDK.appController.apiParamsBuilder
                .withDeviceId()
                .withClientId()
                .withVersion()
                .withLocale()
                .withLanguageCodes()
                .build()
    }

    /**
     * The params are rebuilt for every request, so their current values are always sent.
     */
    override fun intercept(chain: w_2.a_2): d0_2 {
        val originalRequest = chain.request()

        // Add the API params to the original request
        val headersBuilder = originalRequest.k().k()
        buildApiParams().forEach { (key, value) ->
            headersBuilder.b(key, value)
        }
        val newHeaders = headersBuilder.c()

        // Build new request
        val newRequestBuilder = originalRequest.i().o(newHeaders)
        val premiumAccessTokens = BobbleCoreSDK.crossAppInterface.premiumAccessTokens
        // The token header and no-cache are added only for a non-empty token; otherwise the
        // request is sent without them.
        if (!premiumAccessTokens.isNullOrEmpty() && premiumAccessTokens.isNotEmpty()) {
            newRequestBuilder.a("X-Premium-Access-Token", "Bearer $premiumAccessTokens")
            newRequestBuilder.a("Cache-Control", "no-cache")
        }

        val newRequest = newRequestBuilder.b()
        // Proceed with the new request
        return chain.a(newRequest)
    }
}
