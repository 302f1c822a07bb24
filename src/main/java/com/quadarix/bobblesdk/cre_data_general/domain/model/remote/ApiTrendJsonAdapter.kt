/*
 * Converts ApiTrend to and from a JSON object whose only recognised member is a required "trends"
 * array of ApiTrend.ApiKeyword. Each element goes through the list adapter Moshi builds for that
 * element type, resolved once at construction. Other members are skipped on read and never
 * written.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Collections
import com.squareup.moshi.internal.Util

public class ApiTrendJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiTrend>() {
    private val options: JsonReader.Options = JsonReader.Options.of("trends")

    private val trendsAdapter: JsonAdapter<List<com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiTrend.ApiKeyword>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiTrend.ApiKeyword::class.java),
            Collections.emptySet(), "trends")

    override fun fromJson(reader: JsonReader): ApiTrend {
        var trends: List<com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiTrend.ApiKeyword>?
                = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {reader.skipName()
                    reader.skipValue()}
                // A null "trends" value throws here, and a missing one throws after the loop.
                // Either way no ApiTrend is built without a list, though an empty array is
                // accepted.
                0 -> trends = trendsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trends",
                    "trends", reader)
            }
        }
        reader.endObject()
        return ApiTrend(
            trends = trends ?: throw Util.missingProperty("trends", "trends", reader)
        )
    }

    /**
     * Throws on a null ApiTrend instead of writing JSON null; callers that need null output must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, trend: ApiTrend?) {
        if (trend == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trends")
        trendsAdapter.toJson(writer, trend.trends)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ApiTrend").append(')')
    }
}
