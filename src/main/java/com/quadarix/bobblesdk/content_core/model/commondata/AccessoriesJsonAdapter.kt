/*
 * Converts Accessories to and from a JSON object with Moshi. Each key is matched by its position
 * in a fixed options table. Three delegate adapters, for nullable Double, Int and Boolean, are
 * built once from the given Moshi and reused for reading and writing. Reading starts every field
 * as null, so any key missing from the input stays null in the result.
 */
package com.quadarix.bobblesdk.content_core.model.commondata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AccessoriesJsonAdapter(moshi: Moshi) : JsonAdapter<Accessories>() {
    /**
     * Indexes 0 to 5 here are the values fromJson switches on, so this order must match the when
     * branches exactly.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "angle",
            "boundLeft",
            "boundTop",
            "expansion",
            "scaleX",
            "scaleY"
        )

    /**
     * Shared by angle, scaleX and scaleY, although it is looked up under the angle name.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "angle"
        )

    /**
     * Shared by boundLeft and boundTop.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "boundLeft"
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "expansion"
        )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Accessories").append(')') }

    override fun fromJson(reader: JsonReader): Accessories {
        var angle: Double? = null
        var boundLeft: Int? = null
        var boundTop: Int? = null
        var expansion: Boolean? = null
        var scaleX: Double? = null
        var scaleY: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key that is not in options, and that key and its value
            // are skipped, so unknown fields are ignored; if a key appears twice, the later value
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> angle = nullableDoubleAdapter.fromJson(reader)
                1 -> boundLeft = nullableIntAdapter.fromJson(reader)
                2 -> boundTop = nullableIntAdapter.fromJson(reader)
                3 -> expansion = nullableBooleanAdapter.fromJson(reader)
                4 -> scaleX = nullableDoubleAdapter.fromJson(reader)
                5 -> scaleY = nullableDoubleAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Accessories(
            angle = angle,
            boundLeft = boundLeft,
            boundTop = boundTop,
            expansion = expansion,
            scaleX = scaleX,
            scaleY = scaleY
        )
    }

    override fun toJson(writer: JsonWriter, value_: Accessories?) {
        // A null value throws instead of writing JSON null; wrap this adapter with nullSafe() to
        // accept null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those whose value is null; whether null entries appear
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("angle")
        nullableDoubleAdapter.toJson(writer, value_.angle)
        writer.name("boundLeft")
        nullableIntAdapter.toJson(writer, value_.boundLeft)
        writer.name("boundTop")
        nullableIntAdapter.toJson(writer, value_.boundTop)
        writer.name("expansion")
        nullableBooleanAdapter.toJson(writer, value_.expansion)
        writer.name("scaleX")
        nullableDoubleAdapter.toJson(writer, value_.scaleX)
        writer.name("scaleY")
        nullableDoubleAdapter.toJson(writer, value_.scaleY)
        writer.endObject()
    }
}
