/*
 * Maps CustomTextDetails to and from a JSON object with six keys. font and position are required
 * and reject null, while shadow and the three strokes may be absent or null. fromJson gathers
 * values into locals, skips unknown names, and builds the object after endObject, so the order of
 * the keys does not matter. toJson always writes all six keys in declaration order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomTextDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CustomTextDetails>() {
  /**
   * Option indexes 0 to 5 follow this order, and the when branches in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("font", "position", "shadow",
      "stroke1", "stroke2", "stroke3")

  private val fontAdapter: JsonAdapter<Font> = moshi.adapter(Font::class.java, emptySet(), "font")

  private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java,
      emptySet(), "position")

  private val shadowAdapter: JsonAdapter<Shadow?> = moshi.adapter(Shadow::class.java, emptySet(),
      "shadow")

  /**
   * This single Stroke adapter serves stroke1, stroke2 and stroke3, because the three fields share
   * a type.
   */
  private val strokeAdapter: JsonAdapter<Stroke?> = moshi.adapter(Stroke::class.java, emptySet(),
      "stroke1")

  public override fun fromJson(reader: JsonReader): CustomTextDetails {
    var font: Font? = null
    var position: Position? = null
    var shadow: Shadow? = null
    var stroke1: Stroke? = null
    var stroke2: Stroke? = null
    var stroke3: Stroke? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For font and position, an explicit null fails immediately through unexpectedNull, while
        // an absent key fails later with missingProperty.
        0 -> font = fontAdapter.fromJson(reader) ?: throw Util.unexpectedNull("font", "font", reader)
        1 -> position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        // An optional field that is left absent and one that is set to JSON null both end up as
        // null, so the two cases cannot be told apart afterwards.
        2 -> shadow = shadowAdapter.fromJson(reader)
        3 -> stroke1 = strokeAdapter.fromJson(reader)
        4 -> stroke2 = strokeAdapter.fromJson(reader)
        5 -> stroke3 = strokeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked in the order font, then position, so if both are missing, the
    // error names font.
    return CustomTextDetails(
        font = font ?: throw Util.missingProperty("font", "font", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader),
        shadow = shadow,
        stroke1 = stroke1,
        stroke2 = stroke2,
        stroke3 = stroke3
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CustomTextDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("font")
    fontAdapter.toJson(writer, value_.font)
    writer.name("position")
    positionAdapter.toJson(writer, value_.position)
    // Null optional values are still passed to their adapters here, so their names are written
    // even when the value is null.
    writer.name("shadow")
    shadowAdapter.toJson(writer, value_.shadow)
    writer.name("stroke1")
    strokeAdapter.toJson(writer, value_.stroke1)
    writer.name("stroke2")
    strokeAdapter.toJson(writer, value_.stroke2)
    writer.name("stroke3")
    strokeAdapter.toJson(writer, value_.stroke3)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CustomTextDetails").append(')')
    }
}
