/*
 * Converts Info to and from a JSON object through Moshi. Accessories and Anchors go to whatever
 * adapters Moshi resolves for those types when this adapter is built, so their JSON shape is
 * defined there. fromJson matches keys by their index in the options table and skips unknown ones.
 * It returns an Info with null for each absent key. toJson writes all three keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.model.accessory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.model.commondata.Accessories
import com.quadarix.bobblesdk.content_core.model.commondata.Anchors

@Suppress(
  "JAGGED_ARRAY_LITERALS",
  "REDUNDANT_PROJECTION",
  "UNCHECKED_CAST",
  "DEPRECATION"
)
class InfoJsonAdapter(moshi: Moshi) : JsonAdapter<Info>() {
  /**
   * fromJson's branches 0, 1 and 2 follow this order: accessories, anchors, overrideAlpha.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accessories", "anchors",
      "overrideAlpha")

  private val nullableAccessoriesAdapter: JsonAdapter<Accessories?> =
      moshi.adapter(Accessories::class.java, emptySet(), "accessories")

  private val nullableAnchorsAdapter: JsonAdapter<Anchors?> = moshi.adapter(Anchors::class.java,
      emptySet(), "anchors")

  /**
   * The boxed Boolean type lets a JSON null through as a Kotlin null. A non-boolean value, such as
   * the string "true", makes the reader throw.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "overrideAlpha")

  /**
   * 26 is the exact length of "GeneratedJsonAdapter(Info)".
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Info").append(')') }

  override fun fromJson(reader: JsonReader): Info {
    var accessories: Accessories? = null
    var anchors: Anchors? = null
    var overrideAlpha: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessories = nullableAccessoriesAdapter.fromJson(reader)
        1 -> anchors = nullableAnchorsAdapter.fromJson(reader)
        2 -> overrideAlpha = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Nothing is required, so {"overrideAlpha": false} yields Info(null, null, false).
    return Info(
        accessories = accessories,
        anchors = anchors,
        overrideAlpha = overrideAlpha
    )
  }

  override fun toJson(writer: JsonWriter, value_: Info?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accessories")
    nullableAccessoriesAdapter.toJson(writer, value_.accessories)
    writer.name("anchors")
    nullableAnchorsAdapter.toJson(writer, value_.anchors)
    writer.name("overrideAlpha")
    nullableBooleanAdapter.toJson(writer, value_.overrideAlpha)
    writer.endObject()
  }
}
