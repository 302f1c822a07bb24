/*
 * Converts Placement to and from a JSON object with the keys left, top, url and width. One Float
 * adapter serves the three numeric fields and one String adapter serves url. fromJson gathers
 * values into nullable locals and builds Placement only after the object ends, so all four keys
 * are required and none may be null. toJson writes all four in the same order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlacementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Placement>() {
    private val options: JsonReader.Options = JsonReader.Options.of("left", "top", "url",
        "width")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java, emptySet(),
        "left")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "url")

    /**
     * Key order in the JSON does not matter; a repeated key keeps its last value, unknown keys are
     * skipped, and when several keys are absent the first of left, top, url and width is the one
     * reported in the thrown JsonDataException.
     */
    override fun fromJson(reader: JsonReader): Placement {
        var left: Float? = null
        var top: Float? = null
        var url: String? = null
        var width: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)

                1 -> top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)

                2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)

                3 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Placement(
                left = left ?: throw Util.missingProperty("left", "left", reader),
                top = top ?: throw Util.missingProperty("top", "top", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                width = width ?: throw Util.missingProperty("width", "width", reader)
        )
    }

    /**
     * A null Placement is refused outright; all four properties are non-null, so each key is
     * always written with a value.
     */
    override fun toJson(writer: JsonWriter, value: Placement?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("left")
        floatAdapter.toJson(writer, value.left)

        writer.name("top")
        floatAdapter.toJson(writer, value.top)

        writer.name("url")
        stringAdapter.toJson(writer, value.url)

        writer.name("width")
        floatAdapter.toJson(writer, value.width)

        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Placement").append(')')
    }
}
