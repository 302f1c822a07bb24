/*
 * Maps Source to and from a JSON object with the keys name and timestamp, using Moshi's String and
 * primitive long adapters. Reading collects each key into a nullable local and skips unknown keys,
 * and it builds Source only after the closing brace, so both keys are required.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SourceJsonAdapter(moshi: Moshi) : JsonAdapter<Source>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "timestamp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  override fun fromJson(reader: JsonReader): Source {
    var name: String? = null
    var timestamp: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 or 1 follows the key order given to options; a key seen twice keeps its last
      // value.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Source(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Source?) {
    // Null is rejected rather than written as JSON null; nullSafe() wraps this adapter for
    // nullable use.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }

  /**
   * 28 is the exact length of GeneratedJsonAdapter(Source).
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Source").append(')')
      }
}
