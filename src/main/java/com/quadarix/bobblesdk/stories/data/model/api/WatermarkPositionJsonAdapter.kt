/*
 * Reads and writes WatermarkPosition as a JSON object with four required numeric keys, all decoded
 * through one shared float adapter from Moshi. fromJson keeps each field in a nullable local until
 * the object ends, skipping unknown keys, then builds the position only when all four were seen;
 * toJson rejects a null value and writes height, width, x, y in that order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON Adapter for WatermarkPosition data class
 * Handles reading and writing of watermark position coordinates
 */
class WatermarkPositionJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkPosition>() {
    /**
     * Indexes 0 to 3 returned by selectName map to height, width, x and y, so this order must
     * match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "x", "y")
    private val floatAdapter = moshi.adapter<Float>(Float::class.java, emptySet(), "height")

    override fun fromJson(reader: JsonReader): WatermarkPosition {
        var height: Float? = null
        var width: Float? = null
        var x: Float? = null
        var y: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                1 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                2 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                3 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys are reported in argument order: for {"x":1,"height":2} height is set, so
        // the error names width.
        return WatermarkPosition(
            height = height ?: throw Util.missingProperty("height", "height", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WatermarkPosition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("height")
        floatAdapter.toJson(writer, value_.height)
        writer.name("width")
        floatAdapter.toJson(writer, value_.width)
        writer.name("x")
        floatAdapter.toJson(writer, value_.x)
        writer.name("y")
        floatAdapter.toJson(writer, value_.y)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length of the built name: 21 for the prefix, 17 for
     * WatermarkPosition, 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(39) { append("GeneratedJsonAdapter(").append("WatermarkPosition").append(')') }
}
