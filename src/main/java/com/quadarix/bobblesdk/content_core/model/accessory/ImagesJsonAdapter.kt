/*
 * Converts Images to and from a JSON object through Moshi, using the keys front and frontSource.
 * Reading matches each key by its index here, skips unknown keys and leaves absent keys null.
 * Writing emits both keys in that order.
 */
package com.quadarix.bobblesdk.content_core.model.accessory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
  "JAGGED_ARRAY_LITERALS",
  "REDUNDANT_PROJECTION",
  "UNCHECKED_CAST",
  "DEPRECATION"
)
class ImagesJsonAdapter(moshi: Moshi) : JsonAdapter<Images>() {
  /**
   * The key is frontSource, not the front_source named in Gson's annotation. JSON that uses the
   * underscore form is skipped as unknown and leaves frontSource null.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("front", "frontSource")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "front")

  /**
   * 28 is the exact length of "GeneratedJsonAdapter(Images)".
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Images").append(')') }

  override fun fromJson(reader: JsonReader): Images {
    var front: String? = null
    var frontSource: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> front = nullableStringAdapter.fromJson(reader)
        1 -> frontSource = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Images(
        front = front,
        frontSource = frontSource
    )
  }

  override fun toJson(writer: JsonWriter, value_: Images?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("front")
    nullableStringAdapter.toJson(writer, value_.front)
    writer.name("frontSource")
    nullableStringAdapter.toJson(writer, value_.frontSource)
    writer.endObject()
  }
}
