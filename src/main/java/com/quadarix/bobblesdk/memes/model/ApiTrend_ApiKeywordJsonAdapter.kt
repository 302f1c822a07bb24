/*
 * Moshi adapter that converts ApiTrend.ApiKeyword to and from a JSON object with one required
 * string "keyword". Reading walks the object's keys, skips unknown ones and throws when keyword is
 * null or absent. Writing emits just that key.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiTrend_ApiKeywordJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTrend.ApiKeyword>() {
  /**
   * Index 0 is "keyword"; any other key maps to -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keyword")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "keyword")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ApiTrend.ApiKeyword").append(')')
      }

  public override fun fromJson(reader: JsonReader): ApiTrend.ApiKeyword {
    var keyword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null is rejected here, separately from the missing-key check below.
        0 -> keyword = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyword",
            "keyword", reader)
      }
    }
    reader.endObject()
    // If the key never appeared, the local stays null and missingProperty is thrown; an empty
    // string is kept as-is.
    return ApiTrend.ApiKeyword(
        keyword = keyword ?: throw Util.missingProperty("keyword", "keyword", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ApiTrend.ApiKeyword?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("keyword")
    this.stringAdapter.toJson(writer, value_.keyword)
    writer.endObject()
  }
}
