/*
 * Wraps a Retrofit call so callers receive every outcome, asynchronously only, as a Kotlin Result
 * inside a successful Response. Control passes from the delegate's callback into
 * callback.onResponse.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.utils.GeneralUtils.toResult

import okhttp3.Request

import okio.Timeout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A [Call] implementation that wraps the API response body in a Result object.
 */
internal class BobbleCall<T: Any>(private val delegate: Call<T>) : Call<Result<T>> {

    override fun enqueue(callback: Callback<Result<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // Transport failures become Result.failure, so this class never invokes the outer
                // callback's onFailure.
                callback.onResponse(this@BobbleCall, Response.success(Result.failure(t)))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                callback.onResponse(this@BobbleCall, Response.success(response.toResult()))
            }
        })
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun clone(): Call<Result<T>> {
        // Cloning also clones the delegate, so the copy can be enqueued again on its own.
        return BobbleCall(delegate.clone())
    }

    override fun execute(): Response<Result<T>> {
        throw UnsupportedOperationException("BobbleCall doesn't support execute")
    }

    override fun isCanceled() = delegate.isCanceled

    override fun isExecuted() = delegate.isExecuted

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
