/*
 * Reads and writes Position as a JSON object whose integer keys height and width are both
 * required. fromJson loops over the keys and skips unknown ones. It checks that both keys were
 * seen only after the object closes, so an explicit null and an absent key fail with different
 * errors. toJson writes the two keys with one shared non-null Int adapter.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class PositionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Position>() {
  private val options: JsonReader.Options = JsonReader.Options.of("height", "width")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "height")

  public override fun fromJson(reader: JsonReader): Position {
    var height: Int? = null
    var width: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here at once: {"height":null} throws unexpectedNull before width is
        // read.
        0 -> height = intAdapter.fromJson(reader) ?: throw unexpectedNull("height", "height", reader)
        1 -> width = intAdapter.fromJson(reader) ?: throw unexpectedNull("width", "width", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, so {"height":4} throws missingProperty for width.
    return Position(
        height = height ?: throw missingProperty("height", "height", reader),
        width = width ?: throw missingProperty("width", "width", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: Position?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.endObject()
  }

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Position").append(')')
  }
}
