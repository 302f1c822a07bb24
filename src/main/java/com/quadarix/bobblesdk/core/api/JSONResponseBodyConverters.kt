/*
 * Retrofit converters that read the whole response body as a string and parse it into an org.json
 * JSONObject or JSONArray, each offered as a shared INSTANCE.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter

class JSONResponseBodyConverters private constructor() {
    class JSONObjectResponseBodyConverter : Converter<ResponseBody, JSONObject> {
        override fun convert(value: ResponseBody): JSONObject {
            // string() reads the entire body into memory, and text that is not a valid object
            // makes the JSONObject constructor throw.
            return JSONObject(value.string())
        }

        companion object {
            val INSTANCE = JSONObjectResponseBodyConverter()
        }
    }

    class JSONArrayResponseBodyConverter : Converter<ResponseBody, JSONArray> {
        override fun convert(value: ResponseBody): JSONArray {
            return JSONArray(value.string())
        }

        companion object {
            val INSTANCE = JSONArrayResponseBodyConverter()
        }
    }

}
