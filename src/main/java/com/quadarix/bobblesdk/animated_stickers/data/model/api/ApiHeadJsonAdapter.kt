/*
 * Reads and writes ApiHead as a JSON object with the keys "id" and "modifiers", both of them
 * required. fromJson collects each known key into a nullable local, skips unknown names, and only
 * builds the ApiHead after the object is closed, so keys may arrive in any order. toJson always
 * writes id first and then modifiers.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiHeadJsonAdapter(moshi: Moshi) : JsonAdapter<ApiHead>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "modifiers")

  /**
   * The Int adapter comes from Moshi, so a JSON null is returned as null rather than 0, and the
   * null is caught on the next read.
   */
  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val modifiersAdapter: JsonAdapter<List<Modifier>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Modifier::class.java), emptySet(),
      "modifiers")

  public override fun fromJson(reader: JsonReader): ApiHead {
    var id: Int? = null
    var modifiers: List<Modifier>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A duplicate key is not rejected: the later value simply overwrites the earlier one.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> modifiers = modifiersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modifiers",
            "modifiers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each required field that never appeared throws missingProperty, with id checked before
    // modifiers.
    return ApiHead(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        modifiers = modifiers ?: throw Util.missingProperty("modifiers", "modifiers", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ApiHead?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("modifiers")
    modifiersAdapter.toJson(writer, value_.modifiers)
    writer.endObject()
  }

  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("ApiHead").append(')')
    }
}
