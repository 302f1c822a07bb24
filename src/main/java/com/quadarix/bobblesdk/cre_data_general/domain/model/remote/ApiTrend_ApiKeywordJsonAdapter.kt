/*
 * Converts ApiTrend.ApiKeyword to and from a JSON object holding one required string, "keyword".
 * fromJson ignores any other member and fails if keyword is null or absent. toJson writes only
 * that member and refuses a null keyword object.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Collections
import com.squareup.moshi.internal.Util

public class ApiTrend_ApiKeywordJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiTrend.ApiKeyword>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keyword")

    /**
     * Resolved once when the adapter is built, then reused for every read and write.
     */
    private val keywordAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, Collections.emptySet(), "keyword")

    override fun fromJson(reader: JsonReader): ApiTrend.ApiKeyword {
        var keyword: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {reader.skipName()
                    reader.skipValue()}
                // Example: {"keyword":"x","rank":2} yields ApiKeyword(keyword = "x") with rank
                // skipped. {"keyword":null} throws unexpectedNull at once, while {} reaches
                // endObject and then throws missingProperty.
                0 -> keyword = keywordAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyword",
                    "keyword", reader)
            }
        }
        reader.endObject()
        return ApiTrend.ApiKeyword(
            keyword = keyword ?: throw Util.missingProperty("keyword", "keyword", reader)
        )
    }

    override fun toJson(writer: JsonWriter, keyword: ApiTrend.ApiKeyword?) {
        if (keyword == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyword")
        keywordAdapter.toJson(writer, keyword.keyword)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ApiTrend.ApiKeyword").append(')')
    }
}
