/*
 * Converts VariantsInfo to and from a JSON object with the keys "info" and "type", using Moshi.
 * Each field is handed to an adapter taken from the Moshi instance at construction. fromJson
 * matches each key by its index in the options list, and toJson writes both keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ADAPTER for [VariantsInfo]
 */
class VariantsInfoJsonAdapter(moshi: Moshi) : JsonAdapter<VariantsInfo>() {
    /**
     * selectName returns the index of the matched name here, so 0 means "info" and 1 means "type".
     * Reordering this list means changing the when branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("info", "type")

    private val nullableInfoAdapter: JsonAdapter<Info?> =
        moshi.adapter(Info::class.java, emptySet(), "info")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): VariantsInfo {
        var info: Info? = null
        var type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key gives -1, and both its name and its value are skipped so the
                    // reader stays lined up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> info = nullableInfoAdapter.fromJson(reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key that is missing leaves its field null. If a key appears twice, the last value read
        // wins.
        return VariantsInfo(
            info = info,
            type = type,
        )
    }

    override fun toJson(writer: JsonWriter, value: VariantsInfo?) {
        // A null top-level value throws here instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("info")
        // Both keys are always written, even when the value is null, so null fields come out as
        // explicit nulls.
        nullableInfoAdapter.toJson(writer, value.info)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("VariantsInfo").append(')')
        }
    }
}
