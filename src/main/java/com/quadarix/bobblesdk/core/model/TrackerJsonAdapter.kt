/*
 * Converts a Tracker to and from a JSON object with string fields "type" and "url". fromJson walks
 * the object's keys with a prebuilt name table, reads each known value through one nullable String
 * adapter, and skips any other key. Only keys that actually appeared are copied onto a fresh
 * Tracker(). toJson always writes both keys, including null values.
 */
package com.quadarix.bobblesdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrackerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Tracker>() {
  /**
   * Index order matters: "type" is 0 and "url" is 1, matching the when branches below; selectName
   * returns -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(capacity = 29) {
      append("GeneratedJsonAdapter(").append("Tracker").append(')') }

  override fun fromJson(reader: JsonReader): Tracker {
    var type: String? = null
    var url: String? = null
    // These flags tell an absent key apart from an explicit null. For example, {"url":null} sets
    // url to null but leaves type at Tracker()'s default.
    var type_set: Boolean = false
    var url_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             // type
             type = nullableStringAdapter.fromJson(reader)
             type_set = true
        }
        1 -> {
             // url
             url = nullableStringAdapter.fromJson(reader)
             url_set = true
        }
        -1 -> {
             // Unknown name, skip it.
             reader.skipName()
             reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Tracker().apply  {
      if (type_set) this.type = type
      if (url_set) this.url = url
    }
  }

  override fun toJson(writer: JsonWriter, value: Tracker?) {
    if (value == null) {
      // This adapter is not null-safe itself, so a null value must be handled by a nullSafe()
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.endObject()
  }
}
