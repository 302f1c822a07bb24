/*
 * Converts between a JSON object with a single "searchString" string and
 * WebSearchResult.Suggestion, failing when that string is absent or null and skipping any other
 * keys.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult.Suggestion
import com.squareup.moshi.internal.Util

class WebSearchResult_SuggestionJsonAdapter(moshi: Moshi) : JsonAdapter<Suggestion>() {
  /**
   * Options lets selectName match the key against pre-encoded names; index 0 is searchString and
   * -1 means no match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("searchString")

  private val searchStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "searchString")

  override fun fromJson(reader: JsonReader): Suggestion {
    var searchString: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null raises unexpectedNull, which names the field and the reader's path.
          searchString = searchStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchString",
              "searchString", reader)
        }
      }
    }
    reader.endObject()
    // Absence is detected only after endObject, so a missing key reports missingProperty rather
    // than unexpectedNull.
    return Suggestion(
        searchString = searchString ?: throw Util.missingProperty("searchString", "searchString", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Suggestion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("searchString")
    searchStringAdapter.toJson(writer, value_.searchString)
    writer.endObject()
  }

  /**
   * The capacity passed to buildString is only an initial size hint.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("WebSearchResult.Suggestion").append(')')
  }
}
