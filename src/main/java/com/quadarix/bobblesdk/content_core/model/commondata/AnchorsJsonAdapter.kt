package com.quadarix.bobblesdk.content_core.model.commondata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AnchorsJsonAdapter(moshi: Moshi) : JsonAdapter<Anchors>() {
    /**
     * fromJson switches on these indexes, 0 to 3, so the order here must match its when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "x",
            "xCoordinatesTemplate",
            "y",
            "yCoordinatesTemplate"
        )

    /**
     * Used for both x and y.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "x")

    /**
     * A MutableList type with Int elements lets Moshi's collection support read a JSON array of
     * integers; both coordinate lists use this one adapter.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                Int::class.javaObjectType
            ),
            emptySet(),
            "xCoordinatesTemplate"
        )

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Anchors").append(')') }

    override fun fromJson(reader: JsonReader): Anchors {
        var x: String? = null
        var xCoordinatesTemplate: List<Int>? = null
        var y: String? = null
        var yCoordinatesTemplate: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unmatched keys give -1, and their name and value are skipped; if a key appears
            // twice, the later value replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> x = nullableStringAdapter.fromJson(reader)
                1 -> xCoordinatesTemplate = nullableListOfIntAdapter.fromJson(reader)
                2 -> y = nullableStringAdapter.fromJson(reader)
                3 -> yCoordinatesTemplate = nullableListOfIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Anchors(
            x = x,
            xCoordinatesTemplate = xCoordinatesTemplate,
            y = y,
            yCoordinatesTemplate = yCoordinatesTemplate
        )
    }

    override fun toJson(writer: JsonWriter, value_: Anchors?) {
        // Null input is rejected here; nullSafe() is needed to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        nullableStringAdapter.toJson(writer, value_.x)
        writer.name("xCoordinatesTemplate")
        nullableListOfIntAdapter.toJson(writer, value_.xCoordinatesTemplate)
        writer.name("y")
        nullableStringAdapter.toJson(writer, value_.y)
        writer.name("yCoordinatesTemplate")
        nullableListOfIntAdapter.toJson(writer, value_.yCoordinatesTemplate)
        writer.endObject()
    }
}
