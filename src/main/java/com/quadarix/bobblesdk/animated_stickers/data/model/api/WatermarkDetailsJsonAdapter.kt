/*
 * Reads and writes WatermarkDetails as a JSON object with url and position, both nullable, and
 * skips unknown keys. Because position has a declared default, fromJson records in mask0 whether
 * its key was seen. If it was, the primary constructor is called. Otherwise Kotlin's defaults
 * constructor is found by reflection once, then reused from constructorRef.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WatermarkDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WatermarkDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "position")

  private val urlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val positionAdapter: JsonAdapter<WatermarkPosition?> =
      moshi.adapter(WatermarkPosition::class.java, emptySet(), "position")

  /**
   * Volatile, so a constructor looked up on one thread is visible to others. A race only repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<WatermarkDetails>? = null

  override fun fromJson(reader: JsonReader): WatermarkDetails {
    var url: String? = null
    var position: WatermarkPosition? = null
    // Starts with every bit set. Clearing bit 1 marks position as supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = urlAdapter.fromJson(reader)
        1 -> {
          position = positionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With position present, -1 and 0xfffffffd gives 0xfffffffd, so the direct call runs. With it
    // absent, mask0 stays -1 and the defaults constructor fills position with null.
    if (mask0 == 0xfffffffd.toInt()) {
      return WatermarkDetails(
          url = url,
          position = position
      )
    } else {
      val localConstructor: Constructor<WatermarkDetails> = this.constructorRef ?:
          WatermarkDetails::class.java.getDeclaredConstructor(String::class.java,
          WatermarkPosition::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          url,
          position,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: WatermarkDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    urlAdapter.toJson(writer, value.url)
    writer.name("position")
    positionAdapter.toJson(writer, value.position)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("WatermarkDetails").append(')')
  }
}
