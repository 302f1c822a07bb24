/*
 * Converts a Stroke to and from a JSON object holding color and width. fromJson matches each key
 * against the options table, hands its value to that field's adapter, skips unknown keys and
 * builds the Stroke only after endObject. toJson writes both keys in that fixed order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.quadarix.bobblesdk.core.moshi.HexColor
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class StrokeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Stroke>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "width")

  /**
   * The HexColor qualifier makes Moshi supply the adapter registered for a qualified Int, not the
   * plain one used for width.
   */
  private val colorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      setOf(HexColor()), "color")

  private val widthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  override fun fromJson(reader: JsonReader): Stroke {
    var color: Int? = null
    var width: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Both fields are required. An explicit JSON null fails here with unexpectedNull, while an
        // absent key fails after the loop with missingProperty. A repeated key keeps its last
        // value.
        0 -> color = colorAdapter.fromJson(reader) ?: throw unexpectedNull("color", "color",
            reader)

        1 -> width = widthAdapter.fromJson(reader) ?: throw unexpectedNull("width", "width",
            reader)

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Stroke(
        color = color ?: throw missingProperty("color", "color", reader),
        width = width ?: throw missingProperty("width", "width", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Stroke?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    colorAdapter.toJson(writer, value.color)
    writer.name("width")
    widthAdapter.toJson(writer, value.width)
    writer.endObject()
  }

  /**
   * Capacity 28 is exactly the length of the returned text.
   */
  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Stroke").append(')')
  }
}
