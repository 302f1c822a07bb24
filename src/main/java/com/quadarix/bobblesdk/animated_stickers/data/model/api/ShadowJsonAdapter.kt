/*
 * Converts Shadow to and from a JSON object with the keys color, radius, dx, dy and type. fromJson
 * gathers each key into a nullable local, skips unknown names, and builds the Shadow after
 * endObject. Color, radius, dx and dy are required, while type may be left out. Color goes through
 * a separate adapter qualified with @HexColor on both read and write, so the same qualified form
 * is used in both directions.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import com.quadarix.bobblesdk.core.moshi.HexColor

public class ShadowJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Shadow>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "radius", "dx", "dy",
      "type")

  private val colorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      setOf(HexColor()), "color")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "radius")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun fromJson(reader: JsonReader): Shadow {
    var color: Int? = null
    var radius: Int? = null
    var dx: Int? = null
    var dy: Int? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> color = colorAdapter.fromJson(reader) ?: throw unexpectedNull("color", "color", reader)
        1 -> radius = intAdapter.fromJson(reader) ?: throw unexpectedNull("radius", "radius", reader)
        2 -> dx = intAdapter.fromJson(reader) ?: throw unexpectedNull("dx", "dx", reader)
        3 -> dy = intAdapter.fromJson(reader) ?: throw unexpectedNull("dy", "dy", reader)
        // An explicit null for type is rejected even though type has a default; only a missing key
        // falls back to normal.
        4 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With color, radius, dx and dy present but no type key, the result has type normal; a missing
    // required key throws missingProperty.
    return Shadow(
        color = color ?: throw missingProperty("color", "color", reader),
        radius = radius ?: throw missingProperty("radius", "radius", reader),
        dx = dx ?: throw missingProperty("dx", "dx", reader),
        dy = dy ?: throw missingProperty("dy", "dy", reader),
        type = type ?: "normal"
    )
  }

  public override fun toJson(writer: JsonWriter, value: Shadow?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    colorAdapter.toJson(writer, value.color)
    writer.name("radius")
    intAdapter.toJson(writer, value.radius)
    writer.name("dx")
    intAdapter.toJson(writer, value.dx)
    writer.name("dy")
    intAdapter.toJson(writer, value.dy)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * Capacity 28 matches the length of GeneratedJsonAdapter(Shadow): 21 + 6 + 1 characters.
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Shadow").append(')')
  }
}
