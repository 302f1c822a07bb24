/*
 * Converts ThemeBasedColor to and from a JSON object with required light and dark keys. A single
 * Int adapter carrying the HexColor qualifier handles both values. The hex conversion therefore
 * lives in whichever adapter Moshi has registered for that qualifier. Values are gathered into
 * nullable locals during the read loop and checked after endObject, so one missing colour fails
 * the whole object.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor

class ThemeBasedColorJsonAdapter(moshi: Moshi) : JsonAdapter<ThemeBasedColor>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "light", "dark"
    )

    /**
     * Looked up once under the name light but also used for dark, since both need the same
     * HexColor conversion.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, setOf(HexColor()), "light"
    )

    override fun fromJson(reader: JsonReader): ThemeBasedColor {
        var light: Int? = null
        var dark: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is light and 1 is dark, matching the options order; other keys are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> light = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "light", "light", reader
                    )

                1 -> dark = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "dark", "dark", reader
                    )
            }
        }
        reader.endObject()
        // For an object with light but no dark key, light is set and dark throws missingProperty
        // here.
        return ThemeBasedColor(
            light = light ?: throw Util.missingProperty("light", "light", reader),
            dark = dark ?: throw Util.missingProperty("dark", "dark", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ThemeBasedColor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("light")
        intAdapter.toJson(writer, value.light)
        writer.name("dark")
        intAdapter.toJson(writer, value.dark)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ThemeBasedColor").append(')')
    }
}
