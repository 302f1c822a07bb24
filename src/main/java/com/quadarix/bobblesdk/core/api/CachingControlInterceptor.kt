/*
 * OkHttp interceptor that makes GET requests use the cache only, either when the device is offline
 * or when cacheOnly is set. All other requests pass through unchanged.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.NetworkUtil
import okhttp3.Interceptor
import okhttp3.Response

internal class CachingControlInterceptor(private val cacheOnly: Boolean = false) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // An Integer.MAX_VALUE max-stale accepts a cached entry of any age. With only-if-cached,
        // OkHttp answers 504 instead of going to the network when no entry exists.
        request = if (request.method == "GET" && (!NetworkUtil.isInternetConnected(
                BobbleCoreSDK.applicationContext
            ) || cacheOnly)
        ) {
            //no internet or cache-only: serve from cache
            request.newBuilder()
                .header("Cache-Control", "only-if-cached, max-stale=" + Integer.MAX_VALUE)
                .build()
        } else {
            request
        }

        return chain.proceed(request)
    }
}
