/*
 * Converts the top-level FootballMatchResponse to and from JSON with Moshi. One list adapter
 * handles the entries in both the matches and scheduledMatches arrays, and it relies on the
 * adapter Moshi supplies for FootballMatchData. fromJson fills fields from recognised keys, skips
 * unknown keys and leaves absent ones null, then builds the response once the object closes.
 * toJson writes the five keys in option-table order.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FootballMatchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FootballMatchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "idleConnectionTimeout",
        "matches",
        "recurringStatTimeout",
        "recurringPreMatchStatTimeout",
        "scheduledMatches"
    )

    /**
     * The boxed java.lang.Integer class makes Moshi return an adapter that accepts JSON null,
     * matching the Int? field.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(java.lang.Integer::class.java, emptySet(), "idleConnectionTimeout")

    /**
     * Shared by matches and scheduledMatches, so both arrays parse their entries the same way.
     */
    private val nullableListOfFootballMatchDataAdapter: JsonAdapter<List<FootballMatchData>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FootballMatchData::class.java),
            emptySet(),
            "matches"
        )

    /**
     * Serves both recurringStatTimeout and recurringPreMatchStatTimeout. The boxed Long class
     * again lets JSON null through.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(java.lang.Long::class.java, emptySet(), "recurringStatTimeout")

    override fun toString(): String {
        // Capacity 43 covers the 21-character prefix, the 21-character class name and the closing
        // parenthesis.
        return StringBuilder(43).append("GeneratedJsonAdapter(").append("FootballMatchResponse")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): FootballMatchResponse {
        var idleConnectionTimeout: Int? = null
        var matches: List<FootballMatchData>? = null
        var recurringStatTimeout: Long? = null
        var recurringPreMatchStatTimeout: Long? = null
        var scheduledMatches: List<FootballMatchData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 2 and 3 both read through the Long adapter, and indices 1 and 4 both read
            // through the list adapter. Only the index decides which field receives the value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> idleConnectionTimeout = nullableIntAdapter.fromJson(reader)
                1 -> matches = nullableListOfFootballMatchDataAdapter.fromJson(reader)
                2 -> recurringStatTimeout = nullableLongAdapter.fromJson(reader)
                3 -> recurringPreMatchStatTimeout = nullableLongAdapter.fromJson(reader)
                4 -> scheduledMatches = nullableListOfFootballMatchDataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return FootballMatchResponse(
            idleConnectionTimeout = idleConnectionTimeout,
            matches = matches,
            recurringStatTimeout = recurringStatTimeout,
            recurringPreMatchStatTimeout = recurringPreMatchStatTimeout,
            scheduledMatches = scheduledMatches
        )
    }

    override fun toJson(writer: JsonWriter, value_: FootballMatchResponse?) {
        // Writing a null response throws. The message names nullSafe() as the wrapper for callers
        // that need to write null.
        if (null == value_) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idleConnectionTimeout")
        nullableIntAdapter.toJson(writer, value_.idleConnectionTimeout)
        writer.name("matches")
        nullableListOfFootballMatchDataAdapter.toJson(writer, value_.matches)
        writer.name("recurringStatTimeout")
        nullableLongAdapter.toJson(writer, value_.recurringStatTimeout)
        writer.name("recurringPreMatchStatTimeout")
        nullableLongAdapter.toJson(writer, value_.recurringPreMatchStatTimeout)
        writer.name("scheduledMatches")
        nullableListOfFootballMatchDataAdapter.toJson(writer, value_.scheduledMatches)
        writer.endObject()
    }
}
