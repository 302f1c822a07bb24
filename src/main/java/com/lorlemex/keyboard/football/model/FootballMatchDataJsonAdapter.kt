/*
 * Reads and writes FootballMatchData JSON objects one field at a time with Moshi. The nested-match
 * adapter and the string adapter are built once from the given Moshi instance and reused on every
 * call. In fromJson, the JSON key "data" fills the footballMatch property, unknown keys are
 * skipped, and absent keys leave their fields null.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FootballMatchDataJsonAdapter(moshi: Moshi) : JsonAdapter<FootballMatchData>() {
    /**
     * The position of each name is the index selectName returns: data is 0, matchStateId 1, id 2,
     * matchTimer 3. The when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("data", "matchStateId", "id", "matchTimer")

    private val nullableFootballMatchAdapter: JsonAdapter<FootballMatch?> =
        moshi.adapter(FootballMatch::class.java, emptySet(), "footballMatch")

    /**
     * One string adapter serves matchStateId, id and matchTimer.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "matchStateId")

    override fun toString(): String {
        // Capacity 39 is the exact length: 21 prefix characters, 17 for the class name and the
        // closing parenthesis.
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("FootballMatchData").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): FootballMatchData {
        var footballMatch: FootballMatch? = null
        var matchStateId: String? = null
        var id: String? = null
        var matchTimer: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value must be skipped before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> footballMatch = nullableFootballMatchAdapter.fromJson(reader)
                1 -> matchStateId = nullableStringAdapter.fromJson(reader)
                2 -> id = nullableStringAdapter.fromJson(reader)
                3 -> matchTimer = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return FootballMatchData(
            footballMatch = footballMatch,
            matchStateId = matchStateId,
            id = id,
            matchTimer = matchTimer
        )
    }

    /**
     * toJson writes the four keys in option order, passing null field values on to the nested
     * adapters.
     */
    override fun toJson(writer: JsonWriter, value_: FootballMatchData?) {
        if (null == value_) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableFootballMatchAdapter.toJson(writer, value_.footballMatch)
        writer.name("matchStateId")
        nullableStringAdapter.toJson(writer, value_.matchStateId)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("matchTimer")
        nullableStringAdapter.toJson(writer, value_.matchTimer)
        writer.endObject()
    }
}
