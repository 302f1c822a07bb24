/*
 * Wraps a Retrofit call so that every outcome, including transport errors, reaches the caller as a
 * successful Response whose body is a BobbleResult. enqueue forwards to the delegate and converts
 * its result. All other members pass straight through to the delegate.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.utils.GeneralUtils
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class BobbleResultCall<T : Any>(private val delegate: Call<T>) : Call<BobbleResult<T>> {
    /**
     * Only asynchronous use is supported, so this always throws.
     */
    override fun execute(): Response<BobbleResult<T>> =
        throw UnsupportedOperationException("BobbleCall doesn't support execute")

    override fun enqueue(callback: Callback<BobbleResult<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // The result is always wrapped in Response.success, which has code 200, so callers
                // must read the outcome from the BobbleResult and not from the outer response.
                callback.onResponse(
                    this@BobbleResultCall,
                    Response.success(with(GeneralUtils) { response.toBobbleResult() })
                )
            }

            // Failures are routed to onResponse as BobbleResult.failure, so the caller's onFailure
            // is never invoked.
            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onResponse(
                    this@BobbleResultCall,
                    Response.success(BobbleResult.failure(t))
                )
            }

        })
    }

    override fun isExecuted(): Boolean = delegate.isExecuted

    /**
     * Wrapping a clone of the delegate gives the copy its own underlying call, which can be
     * enqueued again.
     */
    override fun clone(): Call<BobbleResult<T>> = BobbleResultCall(delegate.clone())

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun cancel() {
        delegate.cancel()
    }

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
