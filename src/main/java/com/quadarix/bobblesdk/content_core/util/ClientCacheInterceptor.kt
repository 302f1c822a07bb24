/*
 * OkHttp interceptor that keeps successful response bodies in a size-limited file cache and serves
 * them when the server or network fails. intercept checks connectivity first. When offline, it
 * sends the request with only-if-cached and never reads the file cache. When online, it can force
 * no-cache, sends the request, and saves a successful body under a key built from the URL path and
 * the chosen query parameters. On a 5xx status or an exception, it returns a made-up 200 JSON
 * response from the file cache if an entry exists.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.cache.cache
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileLruCache
import com.quadarix.bobblesdk.core.utils.NetworkUtil
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ClientCacheInterceptor(
    val parametersToCache: List<String>,
    val maxSize: Long,
    val cachePath: String,
    val ignoreOkhttpCache: Boolean = true
) : Interceptor {

    /**
     * Seconds of staleness allowed in the offline header; 2592000 is 30 days.
     */
    var maxStale: Int = 2592000

    private val fileLruCache: FileLruCache by lazy {
        FileLruCache(maxSize, cachePath)
    }

    private fun cacheResponse(
        cacheKey: String,
        response: Response
    ) {
        val body = response.body ?: return
        val source = body.source()
        // Buffering the whole body and reading a clone leaves the original source unread, so the
        // caller can still consume the response.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val bodyString = source.buffer.clone().readUtf8() ?: return
        fileLruCache.put(cacheKey, bodyString)
    }

    private fun getCachedResponse(
        cacheKey: String,
        request: Request
    ): Response? {
        val cachedString = fileLruCache.get(cacheKey) ?: return null
        // The stored string is always returned with code 200 and type application/json, whatever
        // the original content type was.
        return Response.Builder()
            .protocol(Protocol.HTTP_2)
            .request(request)
            .code(200)
            .body(cachedString.toResponseBody("application/json".toMediaType()))
            .message("200 OK Client cached")
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext)) {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .header("Cache-Control", "only-if-cached, max-stale=$maxStale")
                    .build()
            )
        }
        val request = when (ignoreOkhttpCache) {
            true -> {
                // Ignore all okhttp cache control headers
                chain.request()
                    .newBuilder()
                    .header("Cache-Control", "no-cache")
                    .build()
            }
            else -> chain.request()
        }
        val cacheKey = getCacheKey(request = request)
        try {
            var response = chain.proceed(request)
            when {
                // Cache success request result.
                response.isSuccessful -> {
                    cacheResponse(cacheKey, response)
                }
                // On failure, try to use cached response and return it.
                response.code.div(100) == 5 -> {
                    getCachedResponse(cacheKey, request)?.let {
                        // The server response is closed before it is replaced, so its body is not
                        // left open.
                        response.close()
                        response = it
                    }
                }
            }
            return response
        } catch (e: Exception) {
            // With no cached entry, the original exception is rethrown.
            getCachedResponse(cacheKey, request)?.let {
                return it
            } ?: throw e
        }
    }

    private fun getCacheKey(request: Request): String {
        // The key uses only the encoded path and the listed parameters, so requests that differ in
        // host or other query values share an entry.
        return cache {
            process(request.url.encodedPath)
            parametersToCache.forEach {
                process(request.url.queryParameter(it))
            }
        }
    }
}
