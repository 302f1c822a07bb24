/*
 * Appends query parameters to each outgoing request URL and passes the rebuilt request down the
 * chain. hashmapGetter is called again for every request, so the values can change between calls.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ParamsAdderInterceptor(val hashmapGetter: () -> HashMap<String, String>) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val originalHttpUrl = originalRequest.url
        val hashmap = hashmapGetter()

        val urlBuilder = originalHttpUrl.newBuilder()
        for ((key, value) in hashmap) {
            // addQueryParameter appends, so a key already in the URL ends up repeated rather than
            // replaced.
            urlBuilder.addQueryParameter(key, value)
        }
        val url = urlBuilder.build()
        val requestWithUserAgent = originalRequest.newBuilder()
            .url(url)
            .build()
        return chain.proceed(requestWithUserAgent)
    }
}
