package com.quadarix.bobblesdk.core.api

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

/**
 * A [CallAdapter] of [T] type with a [Result] response type.
 *
 * @param successType type of [T].
 */
internal class BobbleCallAdapter<T: Any>(private val successType: Type) : CallAdapter<T, Call<Result<T>>> {

    /**
     * Wraps each call so the caller receives Result<T> instead of an error callback.
     */
    override fun adapt(call: Call<T>): Call<Result<T>> {
        return BobbleCall(call)
    }

    /**
     * The inner T, so the converter parses the body as T.
     */
    override fun responseType() = successType
}
