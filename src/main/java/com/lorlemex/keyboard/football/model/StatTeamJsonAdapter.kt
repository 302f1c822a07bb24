/*
 * Reads and writes StatTeam as a JSON object with the keys id and value, using one nullable string
 * adapter from the given Moshi for both fields. fromJson accepts the keys in any order, drops
 * unknown ones and keeps the last value of a repeated key. toJson always writes id before value
 * and throws on a null StatTeam.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StatTeamJsonAdapter(moshi: Moshi) : JsonAdapter<StatTeam>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "value")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("StatTeam").append(')')
  }

  public override fun fromJson(reader: JsonReader): StatTeam {
    var id: String? = null
    var value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> value = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {}, or one holding only unknown keys, gives StatTeam(id = null, value =
    // null).
    return StatTeam(
        id = id,
        value = value
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StatTeam?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
