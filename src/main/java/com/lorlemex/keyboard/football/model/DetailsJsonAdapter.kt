/*
 * Converts Details to and from a JSON object with two string keys, using one shared string
 * adapter. fromJson reads teamId and playerName by their Options index, skips unknown keys, leaves
 * absent keys null and keeps the last value of a duplicate key. toJson writes both keys back in
 * the same order and throws on a null Details.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DetailsJsonAdapter(moshi: Moshi) : JsonAdapter<Details>() {
    /**
     * Indexes 0 and 1 match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "teamId",
        "playerName"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "teamId")

    override fun toString(): String {
        // 29 is the exact length of the result: 21 for the prefix, 7 for Details and 1 for the
        // closing parenthesis.
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("Details").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Details {
        var teamId: String? = null
        var playerName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> teamId = this.nullableStringAdapter.fromJson(reader)
                1 -> playerName = this.nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Details(teamId, playerName)
    }

    override fun toJson(writer: JsonWriter, value_: Details?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("teamId")
            this.nullableStringAdapter.toJson(writer, value_.teamId)
            writer.name("playerName")
            this.nullableStringAdapter.toJson(writer, value_.playerName)
            writer.endObject()
        }
    }
}
