/*
 * Converts CustomHeadDetails to and from a JSON object whose only known key, "heads", holds a list
 * of ApiHead. The list adapter comes from Moshi, and it in turn delegates each element to the
 * ApiHead adapter, so a malformed head fails the whole read. Unknown names are skipped. A null or
 * missing "heads" throws rather than yielding an empty list.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomHeadDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CustomHeadDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("heads")

  private val headsAdapter: JsonAdapter<List<ApiHead>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiHead::class.java), emptySet(),
      "heads")

  public override fun fromJson(reader: JsonReader): CustomHeadDetails {
    var heads: List<ApiHead>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // JSON null here throws unexpectedNull, whereas an empty array is accepted and gives an
        // empty list.
        0 -> heads = headsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heads", "heads",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-key check runs only after endObject, so the error is raised once the object has
    // been read completely.
    return CustomHeadDetails(
        heads = heads ?: throw Util.missingProperty("heads", "heads", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CustomHeadDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("heads")
    headsAdapter.toJson(writer, value_.heads)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CustomHeadDetails").append(')')
    }
}
