/*
 * Turns a JSON value into a request body by sending its toString() output as UTF-8 plain text.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter

class JSONRequestBodyConverter<T> private constructor() : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody? {
        return RequestBody.create(MEDIA_TYPE, value.toString())
    }

    companion object {
        /**
         * One shared instance typed over Any serves every JSON type that the factory accepts.
         */
        val INSTANCE = JSONRequestBodyConverter<Any>()
        private val MEDIA_TYPE = "text/plain; charset=UTF-8".toMediaTypeOrNull()
    }
}
