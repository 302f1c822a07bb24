/*
 * Maps Penalties to and from a JSON object with the keys goals and teamId, handing the string list
 * and the string to adapters taken from the Moshi passed to the constructor. fromJson fills local
 * variables while it scans the keys, skips unknown ones, and builds the object only after
 * endObject. toJson writes both keys in a fixed order and refuses a null Penalties.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PenaltiesJsonAdapter(moshi: Moshi) : JsonAdapter<Penalties>() {
  /**
   * Index 0 is goals and index 1 is teamId; these positions must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goals",
      "teamId")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "goals")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "teamId")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Penalties").append(')')
  }

  public override fun fromJson(reader: JsonReader): Penalties {
    var goals: List<String>? = null
    var teamId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null or a missing goals key leaves goals null rather than an empty list.
        0 -> goals = nullableListOfStringAdapter.fromJson(reader)
        1 -> teamId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Penalties(
        goals = goals,
        teamId = teamId
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Penalties?) {
    // A null Penalties is rejected here rather than written; callers that want null output must
    // wrap the adapter with nullSafe(), as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goals")
    nullableListOfStringAdapter.toJson(writer, value_.goals)
    writer.name("teamId")
    nullableStringAdapter.toJson(writer, value_.teamId)
    writer.endObject()
  }
}
