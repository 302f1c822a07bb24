package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import hr.d0_2
import hr.w_2

class BasicQueryInterceptor : w_2 {
    override fun intercept(chain: w_2.a_2): d0_2 {
        val request = chain.request()
        // Rebuilt on every request, so device, locale, location and time zone values are current
        // per call.
        val queryParams = BobbleCoreSDK.apiParamsBuilder.withDeviceId().withClientId().withVersion().withLocale().withLocationV2().withAdvertisementId().withTimeZone().build()
        val authorisationKeyAndValue = BobbleCoreSDK.appController.apiParamsBuilder.authorisationKeyAndValue
        val url = request.k().k().apply {
            for (key in queryParams.keys) {
                b(key, queryParams[key])
            }
        }.c()
        val requestBuilder = request.i().o(url)
        // The authorisation header is added only when the builder supplies a pair.
        authorisationKeyAndValue?.let {
            requestBuilder.a(it.first, it.second)
        }

        // Premium token and no-cache headers are sent only when the token is non-empty.
        BobbleCoreSDK.crossAppInterface.premiumAccessTokens?.takeIf { it.isNotEmpty() }?.let { premiumAcessTokens ->
            requestBuilder.a("X-Premium-Access-Token", "Bearer $premiumAcessTokens")
                .a("Cache-Control", "no-cache")
        }

        return chain.a(requestBuilder.b())
    }
}
