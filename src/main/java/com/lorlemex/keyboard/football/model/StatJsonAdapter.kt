/*
 * Converts Stat to and from a JSON object with four keys, id, name, teams and details, handing
 * each value to an adapter obtained from the Moshi given at construction. Both strings share one
 * adapter, teams goes through a list adapter for StatTeam, and details goes through the adapter
 * Moshi supplies for Details. fromJson collects values by the index selectName returns, ignores
 * unknown keys and then builds the Stat; toJson writes the four keys in that same order.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StatJsonAdapter(moshi: Moshi) : JsonAdapter<Stat>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "teams", "details")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * The declared element type is nullable StatTeam to match Stat.teams, while the Moshi lookup is
   * for a List of plain StatTeam.
   */
  private val nullableListOfNullableStatTeamAdapter: JsonAdapter<List<StatTeam?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StatTeam::class.java),
      emptySet(), "teams")

  private val nullableDetailsAdapter: JsonAdapter<Details?> = moshi.adapter(Details::class.java,
      emptySet(), "details")

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Stat").append(')')
  }

  public override fun fromJson(reader: JsonReader): Stat {
    var id: String? = null
    var name: String? = null
    var teams: List<StatTeam?>? = null
    var details: Details? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        // teams holds whatever the delegate returns for the array; for example,
        // [{"id":"1","value":"55"}] becomes a one-element list containing StatTeam(id = "1", value
        // = "55").
        2 -> teams = nullableListOfNullableStatTeamAdapter.fromJson(reader)
        3 -> details = nullableDetailsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Stat(
        id = id,
        name = name,
        teams = teams,
        details = details
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Stat?) {
    // Only a null Stat itself is rejected; null fields inside it are passed on to their delegates.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("teams")
    nullableListOfNullableStatTeamAdapter.toJson(writer, value_.teams)
    writer.name("details")
    nullableDetailsAdapter.toJson(writer, value_.details)
    writer.endObject()
  }
}
