/*
 * Reads and writes WatermarkPosition as a JSON object with x, y and width, all three required
 * floats. One float adapter serves every field, since they share a type. fromJson collects values
 * by key, skipping unknown ones, and checks for missing ones only after endObject, in x, y, width
 * order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class WatermarkPositionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WatermarkPosition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "x")

  override fun fromJson(reader: JsonReader): WatermarkPosition {
    var x: Float? = null
    var y: Float? = null
    var width: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails at once with unexpectedNull. An absent key fails after the loop with
        // missingProperty, so {"x":1.5,"y":2} throws for width.
        0 -> x = floatAdapter.fromJson(reader) ?: throw unexpectedNull("x", "x", reader)
        1 -> y = floatAdapter.fromJson(reader) ?: throw unexpectedNull("y", "y", reader)
        2 -> width = floatAdapter.fromJson(reader) ?: throw unexpectedNull("width", "width", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WatermarkPosition(
        x = x ?: throw missingProperty("x", "x", reader),
        y = y ?: throw missingProperty("y", "y", reader),
        width = width ?: throw missingProperty("width", "width", reader)
    )
  }

  /**
   * Passing null throws, so callers needing null output must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: WatermarkPosition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    floatAdapter.toJson(writer, value.x)
    writer.name("y")
    floatAdapter.toJson(writer, value.y)
    writer.name("width")
    floatAdapter.toJson(writer, value.width)
    writer.endObject()
  }

  /**
   * Capacity 39 equals the length of the returned text.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("WatermarkPosition").append(')')
  }
}
