/*
 * Converts a FootballMatch to and from a JSON object using Moshi's streaming reader and writer.
 * The constructor builds one nested adapter per field type from the given Moshi instance, and both
 * directions reuse them for every match. Reading gathers each recognised key into a local variable
 * and builds the match once the object ends. Keys outside the option table are skipped, and any
 * absent field stays null. Writing calls writer.name for all eleven keys in option-table order.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FootballMatchJsonAdapter(moshi: Moshi) : JsonAdapter<FootballMatch>() {
    /**
     * The position of each name here is the index selectName returns. Reordering this list without
     * updating the when branches in fromJson would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "matchTimer",
        "shareText",
        "season",
        "teams",
        "matchStatus",
        "matchDetails",
        "stats",
        "now",
        "scoreSummary",
        "preMatchStats"
    )

    /**
     * One string adapter is shared by id, matchTimer, shareText and scoreSummary.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableSeasonAdapter: JsonAdapter<Season?> =
        moshi.adapter(Season::class.java, emptySet(), "season")

    private val nullableListOfFootballTeamAdapter: JsonAdapter<List<FootballTeam>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FootballTeam::class.java),
            emptySet(),
            "teams"
        )

    private val nullableMatchStatusAdapter: JsonAdapter<MatchStatus?> =
        moshi.adapter(MatchStatus::class.java, emptySet(), "matchStatus")

    private val nullableMatchDetailsAdapter: JsonAdapter<MatchDetails?> =
        moshi.adapter(MatchDetails::class.java, emptySet(), "matchDetails")

    /**
     * This adapter is used only when reading stats. Writing stats goes through the preMatchStats
     * adapter, which is built from the same List and Stat type.
     */
    private val nullableListOfStatAdapter: JsonAdapter<List<Stat>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Stat::class.java),
            emptySet(),
            "stats"
        )

    private val nullableNowAdapter: JsonAdapter<Now?> =
        moshi.adapter(Now::class.java, emptySet(), "now")

    /**
     * The Kotlin type allows null elements, but the Java type passed to Moshi is the same List of
     * Stat that the stats adapter uses.
     */
    private val nullableListOfNullableStatAdapter: JsonAdapter<List<Stat?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Stat::class.java
            ), emptySet(), "preMatchStats"
        )

    override fun toString(): String {
        // Capacity 35 is 21 prefix characters, 13 for the class name and the closing parenthesis.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("FootballMatch")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): FootballMatch {
        var id: String? = null
        var matchTimer: String? = null
        var shareText: String? = null
        var season: Season? = null
        var teams: List<FootballTeam>? = null
        var matchStatus: MatchStatus? = null
        var matchDetails: MatchDetails? = null
        var stats: List<Stat>? = null
        var now: Now? = null
        var scoreSummary: String? = null
        var preMatchStats: List<Stat?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options returns -1. Its name and value must both be skipped to leave
            // the reader at the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> matchTimer = nullableStringAdapter.fromJson(reader)
                2 -> shareText = nullableStringAdapter.fromJson(reader)
                3 -> season = nullableSeasonAdapter.fromJson(reader)
                4 -> teams = nullableListOfFootballTeamAdapter.fromJson(reader)
                5 -> matchStatus = nullableMatchStatusAdapter.fromJson(reader)
                6 -> matchDetails = nullableMatchDetailsAdapter.fromJson(reader)
                7 -> stats = nullableListOfStatAdapter.fromJson(reader)
                8 -> now = nullableNowAdapter.fromJson(reader)
                9 -> scoreSummary = nullableStringAdapter.fromJson(reader)
                10 -> preMatchStats = nullableListOfNullableStatAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Any of these arguments may be null, because no branch requires a key to be present.
        return FootballMatch(
            id = id,
            matchTimer = matchTimer,
            shareText = shareText,
            season = season,
            teams = teams,
            matchStatus = matchStatus,
            matchDetails = matchDetails,
            stats = stats,
            now = now,
            scoreSummary = scoreSummary,
            preMatchStats = preMatchStats
        )
    }

    override fun toJson(writer: JsonWriter, value: FootballMatch?) {
        // A null match cannot be written directly. The message points callers to nullSafe(), which
        // wraps this adapter so it can handle null.
        if (null == value) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("matchTimer")
        nullableStringAdapter.toJson(writer, value.matchTimer)
        writer.name("shareText")
        nullableStringAdapter.toJson(writer, value.shareText)
        writer.name("season")
        nullableSeasonAdapter.toJson(writer, value.season)
        writer.name("teams")
        nullableListOfFootballTeamAdapter.toJson(writer, value.teams)
        writer.name("matchStatus")
        nullableMatchStatusAdapter.toJson(writer, value.matchStatus)
        writer.name("matchDetails")
        nullableMatchDetailsAdapter.toJson(writer, value.matchDetails)
        writer.name("stats")
        nullableListOfNullableStatAdapter.toJson(writer, value.stats)
        writer.name("now")
        nullableNowAdapter.toJson(writer, value.now)
        writer.name("scoreSummary")
        nullableStringAdapter.toJson(writer, value.scoreSummary)
        writer.name("preMatchStats")
        nullableListOfNullableStatAdapter.toJson(writer, value.preMatchStats)
        writer.endObject()
    }
}
