/*
 * Retrofit call adapter that reports successType as the body type to parse and wraps each adapted
 * call in BobbleResultCall.
 */
package com.quadarix.bobblesdk.core.api

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

internal class BobbleResultCallAdapter<T : Any>(private val successType: Type) :
    CallAdapter<T, Call<BobbleResult<T>>> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<T>): Call<BobbleResult<T>> = BobbleResultCall(call)
}
