/*
 * Converts a Modifier between the Kotlin object and a JSON object with Moshi, using the five keys
 * modifier, headType, expressionId, wigId and accessoryIds. fromJson collects each key into a
 * local nullable variable and builds the Modifier only once the object closes. toJson writes the
 * same five keys in a fixed order. Every field is nullable here, so no key is required and no
 * adapter result is checked for null.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ModifierJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Modifier>() {
  /**
   * Key order must match the indices in fromJson: selectName returns 0 for modifier through 4 for
   * accessoryIds, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("modifier", "headType",
      "expressionId", "wigId", "accessoryIds")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "modifier")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "headType")

  private val accessoryIdsAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "accessoryIds")

  public override fun fromJson(reader: JsonReader): Modifier {
    var modifier: String? = null
    var headType: Int? = null
    var expressionId: Int? = null
    var wigId: Int? = null
    var accessoryIds: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the object overwrites the earlier value, so {"wigId":1,"wigId":3} leaves
      // wigId as 3.
      when (reader.selectName(options)) {
        0 -> modifier = stringAdapter.fromJson(reader)
        1 -> headType = intAdapter.fromJson(reader)
        2 -> expressionId = intAdapter.fromJson(reader)
        3 -> wigId = intAdapter.fromJson(reader)
        4 -> accessoryIds = accessoryIdsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Modifier(
        modifier = modifier,
        headType = headType,
        expressionId = expressionId,
        wigId = wigId,
        accessoryIds = accessoryIds
    )
  }

  public override fun toJson(writer: JsonWriter, value: Modifier?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("modifier")
    stringAdapter.toJson(writer, value.modifier)
    writer.name("headType")
    intAdapter.toJson(writer, value.headType)
    writer.name("expressionId")
    intAdapter.toJson(writer, value.expressionId)
    writer.name("wigId")
    intAdapter.toJson(writer, value.wigId)
    writer.name("accessoryIds")
    accessoryIdsAdapter.toJson(writer, value.accessoryIds)
    writer.endObject()
  }

  /**
   * Capacity 30 is the exact length of GeneratedJsonAdapter(Modifier): 21 + 8 + 1 characters.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Modifier").append(')')
  }
}
