/*
 * Converts Deviation to and from a JSON object with the optional integer keys "x" and "y", laid
 * out the same way as the BaseScale adapter. fromJson fills local variables by key and builds the
 * value after the object closes, while toJson writes x and then y.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DeviationJsonAdapter(moshi: Moshi) : JsonAdapter<Deviation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "x")

    override fun toString(): String = "GeneratedJsonAdapter(Deviation)"

    override fun fromJson(reader: JsonReader): Deviation {
        var x: Int? = null
        var y: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped whole, and the order of the keys does not
            // matter: {"y":-3,"x":4} yields Deviation(4, -3).
            when (reader.selectName(options)) {
                0 -> x = nullableIntAdapter.fromJson(reader)
                1 -> y = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Deviation(
                x = x,
                y = y
        )
    }

    override fun toJson(writer: JsonWriter, value: Deviation?) {
        // A null Deviation throws here, so wrap this adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        nullableIntAdapter.toJson(writer, value.x)
        writer.name("y")
        nullableIntAdapter.toJson(writer, value.y)
        writer.endObject()
    }
}
