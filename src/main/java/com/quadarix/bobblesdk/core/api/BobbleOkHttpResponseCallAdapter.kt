/*
 * A Retrofit CallAdapter that reports successType as the body type and wraps each call in a
 * BobbleOkHttpCall.
 */
package com.quadarix.bobblesdk.core.api

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

internal class BobbleOkHttpResponseCallAdapter<T: Any>(private val successType: Type) : CallAdapter<T, Call<OkHttpResponse<T>>> {

    override fun adapt(call: Call<T>): Call<OkHttpResponse<T>> {
        return BobbleOkHttpCall(call)
    }

    override fun responseType() = successType
}
