/*
 * Converts WatermarkDetails to and from a JSON object with required "url" and "position" keys,
 * handing each value to an adapter obtained from the Moshi instance. Reading collects both fields,
 * ignores unknown keys, and fails if either is null or absent; writing emits both keys in a fixed
 * order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON Adapter for WatermarkDetails data class
 * Handles reading and writing of watermark configuration
 */
class WatermarkDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkDetails>() {
    /**
     * Name order here fixes the indexes matched by selectName in fromJson: 0 is url, 1 is
     * position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "position")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "url")
    private val positionAdapter = moshi.adapter<WatermarkPosition>(WatermarkPosition::class.java, emptySet(), "position")

    override fun fromJson(reader: JsonReader): WatermarkDetails {
        var url: String? = null
        var position: WatermarkPosition? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
                -1 -> {
                    // Unknown keys are skipped whole, so extra fields in the payload do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A repeated key keeps its last value; checks run in constructor order, so an object
        // missing both keys reports url.
        return WatermarkDetails(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            position = position ?: throw Util.missingProperty("position", "position", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WatermarkDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("position")
        positionAdapter.toJson(writer, value_.position)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(38) { append("GeneratedJsonAdapter(").append("WatermarkDetails").append(')') }
}
