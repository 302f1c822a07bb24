/*
 * Reads and writes Season as a JSON object with the string keys key and name, using one nullable
 * string adapter from the given Moshi for both. An unknown key is skipped together with its value,
 * so the reader stays lined up on the next property. If a key repeats, its last value is kept.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SeasonJsonAdapter(moshi: Moshi) : JsonAdapter<Season>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "name")

  /**
   * This adapter serves both key and name; the "key" label does not bind it to one field.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "key")

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Season").append(')')
  }

  public override fun fromJson(reader: JsonReader): Season {
    var key: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> key = nullableStringAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either field may be null; for example, {"name":"X"} gives Season(key = null, name = "X").
    return Season(
        key = key,
        name = name
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Season?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
