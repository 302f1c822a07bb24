/*
 * Converts TeamGoal to and from a JSON object with the keys "goals" and "teamId", using Moshi
 * adapters for a nullable Int and a nullable String. Reading matches keys by their position in the
 * options list and skips any other key. Writing always emits both keys in a fixed order, even when
 * a value is null.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Automatic JSON (De)Serializer by Moshi
 */

class TeamGoalJsonAdapter(moshi: Moshi) : JsonAdapter<TeamGoal>() {

    /**
     * The index order here must match the when branches in fromJson: 0 is goals and 1 is teamId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goals", "teamId")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "goals")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "teamId")

    override fun toString(): String {
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("TeamGoal").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): TeamGoal {
        reader.beginObject()
        var goals: Int? = null
        var teamId: String? = null

        while (reader.hasNext()) {
            // selectName returns -1 for an unlisted key, and both its name and value are skipped
            // so the reader stays aligned; a missing key leaves that field null.
            when (reader.selectName(options)) {
                0 -> goals = nullableIntAdapter.fromJson(reader)
                1 -> teamId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TeamGoal(goals, teamId)
    }

    override fun toJson(writer: JsonWriter, value_: TeamGoal?) {
        // A null TeamGoal is rejected here; writing one needs the adapter wrapped with nullSafe().
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("goals")
        nullableIntAdapter.toJson(writer, value_.goals)
        writer.name("teamId")
        nullableStringAdapter.toJson(writer, value_.teamId)
        writer.endObject()
    }
}
