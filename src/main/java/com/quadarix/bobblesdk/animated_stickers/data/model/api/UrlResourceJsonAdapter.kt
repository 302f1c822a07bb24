/*
 * Reads and writes UrlResource as a JSON object with url and size, both optional. fromJson leaves
 * any absent or null key as null and skips unknown keys, so an empty object yields
 * UrlResource(null, null). toJson passes both fields, in that order, to their adapters.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class UrlResourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UrlResource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "size")

  private val urlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * javaObjectType asks for the boxed Integer adapter, which accepts JSON null instead of failing
   * as the primitive int adapter would.
   */
  private val sizeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "size")

  override fun fromJson(reader: JsonReader): UrlResource? {
    var url: String? = null
    var size: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = urlAdapter.fromJson(reader)
        1 -> size = sizeAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UrlResource(
        url = url,
        size = size
    )
  }

  override fun toJson(writer: JsonWriter, value: UrlResource?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    urlAdapter.toJson(writer, value.url)
    writer.name("size")
    sizeAdapter.toJson(writer, value.size)
    writer.endObject()
  }

  /**
   * Capacity 33 matches the length of the returned text.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("UrlResource").append(')')
  }
}
