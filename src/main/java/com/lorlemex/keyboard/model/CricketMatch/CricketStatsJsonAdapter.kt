/*
 * Reads and writes CricketStats as a JSON object with Moshi, handing each field to a nested
 * adapter taken from the Moshi instance at construction. Reading matches each key against a fixed
 * option list, stores the value in a local variable and builds the object at the end. Writing
 * emits all four names in a fixed order.
 */
package com.lorlemex.keyboard.model.CricketMatch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

// ktlint-disable no-blank-line-before-rbrace// ktlint-disable no-blank-line-before-rbrace
class CricketStatsJsonAdapter(moshi: Moshi) : JsonAdapter<CricketStats>() {
    /**
     * selectName returns the position of a key in this list, so this order must match the numbered
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "teams",
        "details"
    )

    /**
     * This one string adapter serves both id and name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "id"
        )

    private val nullableListOfNullableStatTeamAdapter: JsonAdapter<List<StatTeam?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                StatTeam::class.java
            ),
            emptySet(), "teams"
        )

    private val nullableDetailsAdapter: JsonAdapter<Details?> =
        moshi.adapter(
            Details::class.java,
            emptySet(), "details"
        )

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CricketStats")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CricketStats {
        var id: String? = null
        var name: String? = null
        var teams: List<StatTeam?>? = null
        var details: Details? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> teams = nullableListOfNullableStatTeamAdapter.fromJson(reader)
                3 -> details = nullableDetailsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the JSON leaves its field null.
        return CricketStats(
            id = id,
            name = name,
            teams = teams,
            details = details
        )
    }

    override fun toJson(writer: JsonWriter, value_: CricketStats?) {
        // A null CricketStats is rejected instead of being written as JSON null.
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
