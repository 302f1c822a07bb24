/*
 * Adapts a Retrofit call so each outcome arrives in onResponse as an OkHttpResponse that pairs the
 * original OkHttp Request with a BobbleResult. execute is unsupported, so callers must use
 * enqueue.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.Request

import okio.Timeout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class BobbleOkHttpCall<T: Any>(private val delegate: Call<T>) : Call<OkHttpResponse<T>> {


    override fun enqueue(callback: Callback<OkHttpResponse<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // Failures keep call.request(), so the caller can still see what was sent.
                callback.onResponse(this@BobbleOkHttpCall, Response.success(OkHttpResponse(call.request(), BobbleResult.failure(t))))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                // The success value is the whole Retrofit Response, not just its body, so HTTP
                // error statuses also land here and callers must check the response code.
                callback.onResponse(this@BobbleOkHttpCall, Response.success(OkHttpResponse(call.request(), BobbleResult.success(response))))
            }
        })
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun clone(): Call<OkHttpResponse<T>> {
        return BobbleOkHttpCall(delegate.clone())
    }

    override fun execute(): Response<OkHttpResponse<T>> {
        throw UnsupportedOperationException("BobbleCall doesn't support execute")
    }

    override fun isCanceled() = delegate.isCanceled

    override fun isExecuted() = delegate.isExecuted

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
