package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import hr.b0_2
import hr.d0_2
import hr.v_2
import hr.w_2

/**
 * Attaches the common device and app parameters to every request, plus a premium token when one is
 * available.
 */
class ApiParamsInterceptor : w_2 {
    override fun intercept(chain: w_2.a_2): d0_2 {
        var request = chain.request()
        // These values are rebuilt on every request, so changes in the core SDK apply without
        // recreating the client.
        val commonApiParams = BobbleCoreSDK.appController.apiParamsBuilder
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
        val builder: v_2.a_2 = request.k().k()
        for (key in commonApiParams.keys) {
            builder.b(key, commonApiParams[key])
        }
        val header: v_2 = builder.c()
        val requestBuilder: b0_2.a_2 = request.i().o(header)

        val premiumToken= BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        // Null or empty tokens add nothing. With a token, the request also asks for no-cache.
        if (premiumToken != null && premiumToken.isNotEmpty()) {
            requestBuilder
                .a("X-Premium-Access-Token", "Bearer $premiumToken")
                .a("Cache-Control", "no-cache");
        }
        request = requestBuilder.b()
        return chain.a(request)
    }
}
