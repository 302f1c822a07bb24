/*
 * Reads and writes WatermarkDetails as a JSON object whose only recognized key is "placements".
 * The list itself is handled by a Moshi adapter for List<Placement>. fromJson matches each name
 * against a prebuilt options table and skips keys it does not know. toJson always writes the key,
 * even when the list is null.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class WatermarkDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkDetails>() {

    /**
     * selectName returns index 0 for "placements", which is the branch taken in fromJson, and -1
     * for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("placements")

    private val placementsAdapter: JsonAdapter<List<Placement>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Placement::class.java), emptySet(), "placements")

    override fun fromJson(reader: JsonReader): WatermarkDetails {
        var placements: List<Placement>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the key is absent, placements stays null, so a missing field yields
                // WatermarkDetails(null) rather than an error.
                0 -> placements = placementsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WatermarkDetails(
            placements = placements
        )
    }

    override fun toJson(writer: JsonWriter, value: WatermarkDetails?) {
        // This adapter is not null-safe on its own, so a null top-level value must be filtered by
        // nullSafe() before it gets here.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("placements")
        placementsAdapter.toJson(writer, value.placements)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("WatermarkDetails").append(')')
    }
}
