/*
 * Converts MatchStatus to and from a JSON object with the keys code and description, both nullable
 * strings sharing one adapter. fromJson accepts the keys in any order, skips unknown ones, and
 * leaves a missing key as null, so an empty object yields MatchStatus(null, null).
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MatchStatusJsonAdapter (moshi: Moshi) : JsonAdapter<MatchStatus?>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "description")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "code")

    override fun toString(): String {
        return "GeneratedJsonAdapter(MatchStatus)"
    }

    public override fun fromJson(reader: JsonReader): MatchStatus {
        var code: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> code = this.nullableStringAdapter.fromJson(reader)
                1 -> description = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MatchStatus(code, description)
    }

    /**
     * Both names are emitted in fixed order, and whether null fields appear depends on the
     * writer's serializeNulls setting. A null MatchStatus itself throws rather than writing null,
     * so nullable callers must wrap the adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value: MatchStatus?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value.code)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
