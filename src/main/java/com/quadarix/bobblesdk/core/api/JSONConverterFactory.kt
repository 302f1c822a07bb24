/*
 * Retrofit converter factory that serialises and parses org.json JSONObject and JSONArray values.
 * It claims only types that are exactly one of those two classes and returns null for anything
 * else, which lets Retrofit fall through to the next registered factory. Instances come from
 * create(), since the constructor is private.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

class JSONConverterFactory private constructor() : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {

        return when (type) {
            JSONObject::class.java, JSONArray::class.java -> JSONRequestBodyConverter.INSTANCE
            else -> return null
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return when (type) {
            // Each JSON type has its own response converter, while both types share one request
            // converter.
            JSONObject::class.java -> JSONResponseBodyConverters.JSONObjectResponseBodyConverter.INSTANCE
            JSONArray::class.java -> JSONResponseBodyConverters.JSONArrayResponseBodyConverter.INSTANCE
            else -> return null
        }
    }

    companion object {
        fun create(): JSONConverterFactory {
            return JSONConverterFactory()
        }
    }
}
