/*
 * Converts Trends to and from a JSON object whose type and keyword keys are both optional and
 * nullable, so neither absence nor null fails decoding.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrendsJsonAdapter(moshi: Moshi) : JsonAdapter<Trends>() {

    private val options = JsonReader.Options.of("type", "keyword")

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, which accepts JSON null,
     * unlike the primitive int one.
     */
    private val intNullableAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType,
            emptySet(), "type")

    private val stringNullableAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(),
            "keyword")

    override fun fromJson(reader: JsonReader): Trends {
        var type: Int? = null
        var keyword: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and unknown keys are skipped, both name
            // and value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = intNullableAdapter.fromJson(reader)
                1 -> keyword = stringNullableAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys reach the constructor as null, e.g. {"keyword":"x"} gives Trends(null, "x").
        return Trends(
            type = type,
            keyword = keyword
        )
    }

    /**
     * Both keys are written every time; null fields go through the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: Trends?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intNullableAdapter.toJson(writer, value_.type)
        writer.name("keyword")
        stringNullableAdapter.toJson(writer, value_.keyword)
        writer.endObject()
    }

    /**
     * 28 = 21 + 6 + 1, the exact length of the result.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Trends").append(')')
    }
}
