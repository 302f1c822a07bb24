package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import hr.b0_2
import hr.d0_2
import hr.w_2

// Appends the common API parameters and the access token to every outgoing request.
class ApiParamsInterceptor : w_2 {
    override fun intercept(chain: w_2.a_2): d0_2 {
        val originalRequest: b0_2 = chain.request()

        // The parameters are rebuilt for every request, so changes to device, locale or login
        // apply from the next call.
        val apiParams = BobbleCoreSDK.crossAppInterface.apiParamsBuilder
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withTimeZone()
            .withUtmCampaign()
            .withLocationV2()
            .build()

        // The token is added only when credentials exist; otherwise the request goes out without
        // access_token.
        BobbleCoreSDK.crossAppInterface.loginCredentials
            ?.accessToken
            ?.let { accessToken -> apiParams["access_token"] = accessToken }

        val builder = originalRequest.k().k()
        for (key in apiParams.keys) {
            builder.b(key, apiParams[key])
        }
        val headers = builder.c()

        return chain.a(originalRequest.i().o(headers).b())
    }
}
