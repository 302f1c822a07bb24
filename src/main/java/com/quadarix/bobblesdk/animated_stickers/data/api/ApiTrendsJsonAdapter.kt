/*
 * Converts ApiTrends objects to and from JSON with Moshi. The single trends array goes to a nested
 * list adapter, and all other keys are skipped. The trends list is required: reading fails if it
 * is null or absent. Writing refuses a null value and emits just the trends key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
internal class ApiTrendsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTrends>() {
    /**
     * There is one option, so selectName returns 0 for the trends key and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("trends")

    private val trendsAdapter: JsonAdapter<List<ApiTrend>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiTrend::class.java),
                    emptySet(), "trends")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ApiTrends").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiTrends {
        var trends: List<ApiTrend>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws unexpectedNull here. An absent key instead throws
                // missingProperty once the loop has finished.
                0 -> trends = trendsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("trends", "trends", reader)
            }
        }
        reader.endObject()
        return ApiTrends(
            trends = trends ?: throw Util.missingProperty("trends", "trends", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiTrends?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // This writes exactly one key, even if the object had no other fields when it was read.
        writer.beginObject()
        writer.name("trends")
        trendsAdapter.toJson(writer, value.trends)
        writer.endObject()
    }
}
