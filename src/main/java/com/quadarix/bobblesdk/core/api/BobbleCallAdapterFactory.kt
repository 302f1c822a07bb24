package com.quadarix.bobblesdk.core.api

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * A Retrofit adapter that converts the Call into a BobbleCall of type Result.
 * @see [BobbleCall]
 */
class BobbleCallAdapterFactory : CallAdapter.Factory() {
    /**
     * Returning null lets Retrofit try the next registered factory.
     */
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {

        // Only handle return types that are a Call
        if (getRawType(returnType) != Call::class.java) {
            return null
        }

        // parameterized type check
        if (returnType !is ParameterizedType) {
            // A raw Call has no type argument to read the response type from.
            throw IllegalStateException("return type must be parameterized as Call<Result<Foo>> or Call<Result<out Foo>>")
        }


        /**
         * We have to get the Actual Response Type first.
         * Since our internal calls will be of type Result<T>, Getting `Call<Result<T>>` as return type and we get
         * the upper bound to begin with not the type T itself.
         */
        val responseType = getParameterUpperBound(0, returnType)

        // Only handle Result, OkHttpResponse and BobbleResult response types
        val rawType = getRawType(responseType)
        // Other wrapper types are left to other factories.
        if (!(rawType == Result::class.java || rawType == OkHttpResponse::class.java || rawType == BobbleResult::class.java)) {
            return null
        }

        // parameterized type check
        if (responseType !is ParameterizedType) {
            throw IllegalStateException("Response must be parameterized as ApiResponse<Foo> or ApiResponse<out Foo>")
        }


        // Each adapter gets the wrapper's type argument. For Call<Result<User>>, successType is
        // User, and the body is parsed as User.
        return when(rawType) {
            Result::class.java -> {
                BobbleCallAdapter<Any>(getParameterUpperBound(0, responseType))
            }
            BobbleResult::class.java -> {
                BobbleResultCallAdapter<Any>(getParameterUpperBound(0, responseType))
            }
            OkHttpResponse::class.java -> {
                BobbleOkHttpResponseCallAdapter<Any>(getParameterUpperBound(0, responseType))
            }
            else -> null
        }
    }

    /**
     * Pass the result to Retrofit.Builder.addCallAdapterFactory.
     */
    companion object {

        /**
         * Create a new instance of [BobbleCallAdapterFactory].
         */
        fun create() = BobbleCallAdapterFactory()
    }
}
