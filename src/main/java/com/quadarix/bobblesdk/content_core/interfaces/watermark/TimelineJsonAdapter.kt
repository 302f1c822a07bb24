/*
 * Converts between JSON objects and `Timeline` values. All nine fields are floats, read and
 * written through one shared `Float` adapter taken from the `Moshi` instance. `fromJson` collects
 * each known key into a local nullable, skips unknown keys, and builds the `Timeline` only after
 * the object closes, so keys may arrive in any order. A JSON null or a missing key raises an error
 * that names the field. `toJson` writes the same nine keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class TimelineJsonAdapter(moshi: Moshi) : JsonAdapter<Timeline>() {
    override fun toString(): String =
        buildString(30) { append("GeneratedJsonAdapter("); append("Timeline"); append(')') }
    /**
     * The position of each name here is the index that `selectName` returns in `fromJson`:
     * `"height"` is 0 and `"width"` is 8, and any other name gives -1. Reordering this list
     * without renumbering the `when` branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "left", "opacity", "origin_x", "origin_y", "rotation", "time", "top", "width")

    /**
     * All nine fields are `Float`, so this one adapter serves every field, not only `"height"`.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "height")

    override fun fromJson(reader: JsonReader): Timeline {
        // Null means the field has not been seen yet. A JSON null throws before any assignment, so
        // a value still null after the loop can only come from an absent key.
        var height: Float? = null
        var left: Float? = null
        var opacity: Float? = null
        var origin_x: Float? = null
        var origin_y: Float? = null
        var rotation: Float? = null
        var time: Float? = null
        var top: Float? = null
        var width: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key drops both its name and its value, nested structures
                    // included, so extra fields in the input are ignored rather than causing a
                    // failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null result is turned into `unexpectedNull`, which takes the property name
                    // and the JSON name; the two are the same for every field in this class. If a
                    // key appears twice, the later value overwrites the earlier one.
                    height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                }
                1 -> {
                    left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
                }
                2 -> {
                    opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity", "opacity", reader)
                }
                3 -> {
                    origin_x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin_x", "origin_x", reader)
                }
                4 -> {
                    origin_y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin_y", "origin_y", reader)
                }
                5 -> {
                    rotation = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotation", "rotation", reader)
                }
                6 -> {
                    time = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
                }
                7 -> {
                    top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
                }
                8 -> {
                    width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are only detected at this point. For example, `{"height":1,"left":2}` fails
        // here on `"opacity"`, the first absent field in argument order.
        return Timeline(
                height = height ?: throw Util.missingProperty("height", "height", reader),
                left = left ?: throw Util.missingProperty("left", "left", reader),
                opacity = opacity ?: throw Util.missingProperty("opacity", "opacity", reader),
                origin_x = origin_x ?: throw Util.missingProperty("origin_x", "origin_x", reader),
                origin_y = origin_y ?: throw Util.missingProperty("origin_y", "origin_y", reader),
                rotation = rotation ?: throw Util.missingProperty("rotation", "rotation", reader),
                time = time ?: throw Util.missingProperty("time", "time", reader),
                top = top ?: throw Util.missingProperty("top", "top", reader),
                width = width ?: throw Util.missingProperty("width", "width", reader)
        )
    }
    override fun toJson(writer: JsonWriter, value_: Timeline?) {
        // A null `Timeline` cannot be written as an object. Callers that may hold null must wrap
        // this adapter with `nullSafe()`.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("height")
        floatAdapter.toJson(writer, value_.height)
        writer.name("left")
        floatAdapter.toJson(writer, value_.left)
        writer.name("opacity")
        floatAdapter.toJson(writer, value_.opacity)
        writer.name("origin_x")
        floatAdapter.toJson(writer, value_.origin_x)
        writer.name("origin_y")
        floatAdapter.toJson(writer, value_.origin_y)
        writer.name("rotation")
        floatAdapter.toJson(writer, value_.rotation)
        writer.name("time")
        floatAdapter.toJson(writer, value_.time)
        writer.name("top")
        floatAdapter.toJson(writer, value_.top)
        writer.name("width")
        floatAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
