/*
 * Reads and writes WebSearchItemList as an object with a single key, webSearchItemList. It hands
 * the array to a Moshi list adapter that parses each element as a WebSearchItem.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WebSearchItemListJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WebSearchItemList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("webSearchItemList")

  /**
   * Built from a parameterised List<WebSearchItem> type so that Moshi can pick the element
   * adapter; the list itself may be null.
   */
  private val listOfNullableWebSearchItemAdapter: JsonAdapter<List<WebSearchItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WebSearchItem::class.java),
      emptySet(), "webSearchItemList")

  override fun toString(): String = "GeneratedJsonAdapter(WebSearchItemList)"

  override fun fromJson(reader: JsonReader): WebSearchItemList {
    var webSearchItemList: List<WebSearchItem>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null or an absent key both leave the list null, and any other keys are skipped.
        0 -> webSearchItemList = listOfNullableWebSearchItemAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WebSearchItemList(
        webSearchItemList = webSearchItemList,
    )
  }

  override fun toJson(writer: JsonWriter, value: WebSearchItemList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("webSearchItemList")
    // Writes the list under its key; a null list goes out as a JSON null, subject to the writer's
    // null handling.
    listOfNullableWebSearchItemAdapter.toJson(writer, value.webSearchItemList)
    writer.endObject()
  }
}
