/*
 * Rebuilds each request with the same method, headers and body but a URL extended by query
 * parameters that are gathered from the core SDK on every call, so each request reads them fresh.
 */
package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

// Appends the common API parameters and the access token to every outgoing request.
class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()

        val apiParams = BobbleCoreSDK.crossAppInterface.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withTimeZone()
            .withUtmCampaign()
            .withLocationV2()
            .build()

        // Added only when both the credentials and their token are non-null; otherwise the request
        // is sent without access_token.
        BobbleCoreSDK.crossAppInterface.getLoginCredentials()
            ?.accessToken
            ?.let { accessToken -> apiParams["access_token"] = accessToken }

        val builder = originalRequest.url.newBuilder()
        // addQueryParameter appends rather than replaces, so a key already in the URL ends up
        // appearing twice.
        for (key in apiParams.keys) {
            builder.addQueryParameter(key, apiParams[key])
        }
        val headers = builder.build()

        return chain.proceed(originalRequest.newBuilder().url(headers).build())
    }
}
