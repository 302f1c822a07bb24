/*
 * Lets Moshi read and write org.json JSONObject values; a JSON value that is not an object, or
 * that fails to convert, reads as null.
 */
package com.quadarix.bobblesdk.content_suggestions.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import org.json.JSONException
import org.json.JSONObject

object JSONObjectAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): JSONObject? {
        val any = reader.readJsonValue()
        val map = if (any is Map<*, *>) any else null
        return try {
            map?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
    }
    @ToJson
    fun toJson(writer: JsonWriter, value: JSONObject?) {
        if (value != null) {
            // Writing the text through a buffer emits it as raw nested JSON rather than a quoted
            // string.
            writer.value(okio.Buffer().writeUtf8(value.toString()))
        } else {
            writer.nullValue()
        }
    }
}
