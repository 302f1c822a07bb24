/*
 * Converts Now objects to and from JSON objects with Moshi, reading and writing six fields: two
 * strings, lists of Penalties, TeamGoal and ContentEvent, and one single ContentEvent. The
 * constructor asks the given Moshi for one delegate adapter per value type, and fromJson and
 * toJson pass each field through its delegate. fromJson matches keys against a fixed options
 * table, and the order of that table fixes the indexes used in its when branches, so the names and
 * the branches must change together. Every field is nullable, so a missing key and a JSON null
 * both end up as null.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NowJsonAdapter(moshi: Moshi) : JsonAdapter<Now>() {
  /**
   * The position of each name here is the index selectName returns, so reordering this list
   * without updating the branches in fromJson would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "goalsTitle", "penalties", "matchTimer", "teamGoals", "event", "brandedEvents")

  /**
   * This one adapter serves both string fields, goalsTitle and matchTimer; the "goalsTitle" label
   * does not tie it to that field alone.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "goalsTitle")

  private val nullableListOfPenaltiesAdapter: JsonAdapter<List<Penalties>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Penalties::class.java),
      emptySet(), "penalties")

  private val nullableListOfTeamGoalAdapter: JsonAdapter<List<TeamGoal>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TeamGoal::class.java),
      emptySet(), "teamGoals")

  private val nullableContentEventAdapter: JsonAdapter<ContentEvent?> =
      moshi.adapter(ContentEvent::class.java, emptySet(), "event")

  private val nullableListOfContentEventAdapter: JsonAdapter<List<ContentEvent>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentEvent::class.java),
      emptySet(), "brandedEvents")

  public override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Now").append(')')
  }

  public override fun fromJson(reader: JsonReader): Now {
    var goalsTitle: String? = null
    var penalties: List<Penalties>? = null
    var matchTimer: String? = null
    var teamGoals: List<TeamGoal>? = null
    var event: ContentEvent? = null
    var brandedEvents: List<ContentEvent>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options. If a key repeats, each occurrence is
      // read and the last value wins.
      when (reader.selectName(options)) {
        0 -> goalsTitle = nullableStringAdapter.fromJson(reader)
        1 -> penalties = nullableListOfPenaltiesAdapter.fromJson(reader)
        2 -> matchTimer = nullableStringAdapter.fromJson(reader)
        3 -> teamGoals = nullableListOfTeamGoalAdapter.fromJson(reader)
        4 -> event = nullableContentEventAdapter.fromJson(reader)
        5 -> brandedEvents = nullableListOfContentEventAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Fields whose keys never appeared stay null, so an empty object {} yields a Now with all six
    // fields null.
    reader.endObject()
    return Now(
        goalsTitle = goalsTitle,
        penalties = penalties,
        matchTimer = matchTimer,
        teamGoals = teamGoals,
        event = event,
        brandedEvents = brandedEvents
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Now?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All six names are written in this fixed order; whether a null value still emits its key
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("goalsTitle")
    nullableStringAdapter.toJson(writer, value_.goalsTitle)
    writer.name("penalties")
    nullableListOfPenaltiesAdapter.toJson(writer, value_.penalties)
    writer.name("matchTimer")
    nullableStringAdapter.toJson(writer, value_.matchTimer)
    writer.name("teamGoals")
    nullableListOfTeamGoalAdapter.toJson(writer, value_.teamGoals)
    writer.name("event")
    nullableContentEventAdapter.toJson(writer, value_.event)
    writer.name("brandedEvents")
    nullableListOfContentEventAdapter.toJson(writer, value_.brandedEvents)
    writer.endObject()
  }
}
