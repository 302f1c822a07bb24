/*
 * Moshi adapter that converts ApiTrend to and from a JSON object holding one required "trends"
 * array of ApiKeyword. The list itself goes through a list adapter obtained from Moshi. fromJson
 * skips unknown keys and throws on an explicit null or a missing key. toJson writes only that key.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiTrendJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTrend>() {
  /**
   * selectName returns 0 for "trends" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("trends")

  private val trendsAdapter: JsonAdapter<List<ApiTrend.ApiKeyword>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiTrend.ApiKeyword::class.java),
      emptySet(), "trends")

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ApiTrend").append(')')
      }

  public override fun fromJson(reader: JsonReader): ApiTrend {
    var trends: List<ApiTrend.ApiKeyword>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Both the name and the value of an unknown key must be skipped to keep the reader
          // aligned.
          reader.skipName()
          reader.skipValue()
        }
        // If "trends" appears twice, the later value replaces the earlier one.
        0 -> trends = this.trendsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trends", "trends", reader)
      }
    }
    reader.endObject()
    // Throws only when the key never appeared; an empty array passes and yields an empty list.
    return ApiTrend(
        trends = trends ?: throw Util.missingProperty("trends", "trends", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ApiTrend?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("trends")
    this.trendsAdapter.toJson(writer, value_.trends)
    writer.endObject()
  }
}
