/*
 * Converts between a JSON object holding a "suggestions" array and WebSearchResult, handing the
 * array to Moshi's adapter for List<Suggestion> and ignoring every other key.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult.Suggestion
import com.squareup.moshi.internal.Util

class WebSearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<WebSearchResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("suggestions")

  /**
   * Built once in the constructor and reused for every read and write.
   */
  private val suggestionsAdapter: JsonAdapter<List<Suggestion>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Suggestion::class.java), emptySet(), "suggestions")

  override fun fromJson(reader: JsonReader): WebSearchResult {
    var suggestions: List<Suggestion>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped along with their values, nested or not.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null here is rejected, while an empty array is accepted.
          suggestions = suggestionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("suggestions",
              "suggestions", reader)
        }
      }
    }
    reader.endObject()
    // A payload that never contains "suggestions" fails here, after the whole object has been
    // consumed.
    return WebSearchResult(
        suggestions = suggestions ?: throw Util.missingProperty("suggestions", "suggestions", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebSearchResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggestions")
    suggestionsAdapter.toJson(writer, value_.suggestions)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("WebSearchResult").append(')')
  }
}
