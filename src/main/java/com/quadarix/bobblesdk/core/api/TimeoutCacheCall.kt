/*
 * Wraps a Retrofit call so that each successful body is serialized to JSON and stored in a file
 * cache. Failures, timeouts and non-2xx answers are served from that cache when an entry exists.
 * The constructor applies timeoutMs to the delegate. enqueue routes the delegate's result either
 * to onResponse, which caches it, or to onFailure, which looks up the key built from the request
 * path and the chosen query parameters. A hit becomes a synthetic 200 okhttp response, which
 * parseResponse turns back into a typed body with responseConverter. Only asynchronous use is
 * supported, because execute throws.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.content_core.cache.cache
import com.quadarix.bobblesdk.core.utils.FileLruCache
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Timeout
import okio.buffer
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

class TimeoutCacheCall<T> constructor(
    private val responseConverter: Converter<ResponseBody, Any>,
    private val responseType: Type,
    private val delegateCall: Call<T>,
    private val timeoutMs: Long,
    private val parametersToCache: List<String>,
    private val fileLruCache: FileLruCache
) : Call<T> {

    init {
        // For OkHttp this timeout covers the whole call, so a slow server ends in onFailure, which
        // then tries the cache.
        delegateCall.timeout().timeout(timeoutMs, TimeUnit.MILLISECONDS)
    }

    private fun cacheResponse(key: String, response: Response<T>) {
        // A null body, such as a 204, is not cached.
        val json = response.body() ?: return
        val jsonString =
            BobbleCoreSDK.moshi.adapter<T>(responseType).toJson(json)
        fileLruCache.put(key, jsonString)
    }

    private fun getCachedResponse(cacheKey: String, request: Request): okhttp3.Response? {
        val json = fileLruCache.get(cacheKey) ?: return null
        // The cached JSON string becomes an application/json body.
        val responseBody = ResponseBody.create("application/json".toMediaType(), json)
        // The synthetic response always has code 200, so parseResponse takes its success branch
        // for cache hits.
        return okhttp3.Response.Builder()
            .protocol(Protocol.HTTP_2)
            .request(request).code(HttpURLConnection.HTTP_OK)
            .body(responseBody).message("200 OK Client cached").build()
    }

    fun buffer(body: ResponseBody): ResponseBody {
        val buffer = Buffer()
        body.source().readAll(buffer)
        return ResponseBody.create(body.contentType(), body.contentLength(), buffer)
    }


    override fun enqueue(callback: Callback<T>) {
        delegateCall.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // The delivered flag separates exceptions thrown by the caller's callback, which
                // are rethrown so the callback is not invoked twice, from exceptions raised before
                // delivery, which go to onFailure.
                var delivered = false
                try {
                    val cacheKey = getCacheKey(request())

                    if (response.isSuccessful) {
                        // runCatching lets a failure to serialize or write the cache pass
                        // silently, so the live response is still delivered.
                        runCatching { cacheResponse(cacheKey, response) }
                        delivered = true
                        callback.onResponse(this@TimeoutCacheCall, response)
                    } else {
                        // Non-2xx responses go through onFailure, so they also fall back to the
                        // cache. onFailure delivers to the callback itself.
                        delivered = true
                        // This calls the wrapper object's own onFailure, not the callback's, so
                        // the cache lookup runs.
                        onFailure(this@TimeoutCacheCall, HttpException(response))
                    }
                } catch (throwable: Throwable) {
                    if (delivered) throw throwable
                    onFailure(this@TimeoutCacheCall, throwable)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                var delivered = false
                try {
                    val cacheKey = getCacheKey(request())
                    // request() comes from the delegate, so the key matches the one used when
                    // caching.
                    getCachedResponse(cacheKey, request())?.let { rawResponse ->
                        val cachedResponse = parseResponse(rawResponse)
                        delivered = true
                        callback.onResponse(this@TimeoutCacheCall, cachedResponse)
                        // On a hit this returns from onFailure, so callback.onFailure is skipped.
                        return
                    }

                    delivered = true
                    // With no cached entry, the original error is delivered, whether it is a
                    // timeout, an I/O error or an HttpException.
                    callback.onFailure(this@TimeoutCacheCall, t)
                } catch (throwable: Throwable) {
                    if (delivered) throw throwable
                    // If the cache read or the parsing of the cached body fails, that throwable is
                    // reported instead of the original t.
                    callback.onFailure(this@TimeoutCacheCall, throwable)
                }
            }
        })
    }

    @Throws(IOException::class)
    fun parseResponse(rawResponseFinal: okhttp3.Response): Response<T> {
        // Cached responses always carry a body, so this only trips on a raw response without one.
        val rawBody = rawResponseFinal.body ?: throw IllegalStateException()
        // The returned Response keeps a body stub that refuses reads, because the real body is
        // consumed by the converter or buffered.
        val rawResponse = rawResponseFinal.newBuilder()
            .body(NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
            .build()
        return when (val code = rawResponse.code) {
            in 200..299 -> {
                // 204 and 205 carry no content, so the body is closed and the result is success
                // with a null body.
                if (code == 204 || code == 205) {
                    rawBody.close()
                    Response.success(null, rawResponse)
                } else {
                    // The wrapper records I/O errors raised during conversion. If the converter
                    // wraps one in a RuntimeException, throwIfCaught rethrows the original
                    // IOException instead.
                    val catchingBody = ExceptionCatchingResponseBody(rawBody)
                    try {
                        val body = responseConverter.convert(catchingBody)
                        @Suppress("UNCHECKED_CAST")
                        Response.success(body as T, rawResponse)
                    } catch (e: RuntimeException) {
                        catchingBody.throwIfCaught()
                        throw e
                    }
                }
            }
            else -> {
                // The body is buffered first, and `use` then closes the raw body.
                rawBody.use { body ->
                    Response.error(buffer(body), rawResponse)
                }
            }
        }
    }

    /**
     * Reports the original content type and length, but throws if anyone tries to read it.
     */
    class NoContentResponseBody(private val type: MediaType?, private val length: Long) :
        ResponseBody() {
        override fun contentType(): MediaType? {
            return type
        }

        override fun contentLength(): Long {
            return length
        }

        override fun source(): BufferedSource {
            throw IllegalStateException("Cannot read raw response body of a converted body.")
        }
    }

    class ExceptionCatchingResponseBody(private val delegate: ResponseBody) : ResponseBody() {
        private val delegateSource: BufferedSource

        /**
         * Holds the last IOException seen while reading the delegate.
         */
        var thrownException: IOException? = null

        init {
            // The forwarding source records the exception and then rethrows it, so the reader
            // still fails. It is wrapped once here so that source() returns the same buffered
            // instance on every call.
            delegateSource = object : ForwardingSource(delegate.source()) {
                override fun read(sink: Buffer, byteCount: Long): Long {
                    return try {
                        super.read(sink, byteCount)
                    } catch (e: IOException) {
                        thrownException = e
                        throw e
                    }
                }
            }.buffer()
        }

        override fun contentType(): MediaType? {
            return delegate.contentType()
        }

        override fun contentLength(): Long {
            return delegate.contentLength()
        }

        override fun source(): BufferedSource {
            return delegateSource
        }

        override fun close() {
            delegate.close()
        }

        fun throwIfCaught() {
            if (thrownException != null) {
                throw thrownException as IOException
            }
        }
    }

    /**
     * Clones a retrofit [Call] with its underlying [Request].
     */
    override fun clone(): Call<T> {
        // The clone gets the same settings and a cloned delegate, and its init applies timeoutMs
        // again.
        return TimeoutCacheCall(
            responseConverter, responseType,
            delegateCall.clone(),
            timeoutMs, parametersToCache, fileLruCache
        )
    }

    /**
     * Generates a key from the request URL and the values of the query parameters named in [parametersToCache]
     */
    private fun getCacheKey(request: Request) = cache {
        // The encoded path comes first, then each listed parameter in list order.
        process(request.url.encodedPath)
        parametersToCache.forEach {
            // queryParameter gives the first value of a repeated parameter and null for a missing
            // one.
            process(request.url.queryParameter(it))
        }
    }

    /**
     * Cancels underlying [delegateCall]
     */
    override fun cancel() {
        delegateCall.cancel()
    }

    override fun execute(): Response<T> {
        // Only enqueue offers the cache fallback.
        throw UnsupportedOperationException("doesn't support execute")
    }

    override fun isCanceled(): Boolean {
        return delegateCall.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegateCall.isExecuted
    }

    override fun request(): Request {
        return delegateCall.request()
    }


    override fun timeout(): Timeout {
        // This is the same Timeout that init configured with timeoutMs.
        return delegateCall.timeout()
    }
}
