/*
 * Converts BaseScale to and from a JSON object with the optional integer keys "x" and "y".
 * fromJson scans the object once, fills local variables by key and builds the value at the end,
 * while toJson writes both keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BaseScaleJsonAdapter(moshi: Moshi) : JsonAdapter<BaseScale>() {
    /**
     * The positions of these names are the indexes that fromJson switches on, so reordering the
     * names means changing the when branches as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "x")

    override fun toString(): String = "GeneratedJsonAdapter(BaseScale)"

    override fun fromJson(reader: JsonReader): BaseScale {
        var x: Int? = null
        var y: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"x":2,"z":5} sets x to 2, skips z, leaves y null and yields
            // BaseScale(2, null).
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
        return BaseScale(
                x = x,
                y = y
        )
    }

    override fun toJson(writer: JsonWriter, value: BaseScale?) {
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
