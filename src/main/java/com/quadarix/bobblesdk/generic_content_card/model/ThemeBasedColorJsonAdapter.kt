/*
 * Converts `ThemeBasedColor` to and from a JSON object whose `darkTheme` and `lightTheme` keys are
 * both required. Each value passes through one Int adapter qualified with `HexColor`, so the JSON
 * form of each color is whatever the adapter registered for that qualifier reads and writes.
 */
package com.quadarix.bobblesdk.generic_content_card.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.moshi.HexColor
import com.squareup.moshi.internal.Util

class ThemeBasedColorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ThemeBasedColor>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("darkTheme", "lightTheme")


    /**
     * This one qualified adapter serves both keys, so changing its qualifier changes the format of
     * both.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        setOf(HexColor()),
        "darkTheme",
    )

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ThemeBasedColor").append(')')
    }

    override fun fromJson(reader: JsonReader): ThemeBasedColor {
        reader.beginObject()
        var darkTheme: Int? = null
        var lightTheme: Int? = null
        while (reader.hasNext()) {
            // Index 0 is `darkTheme` and 1 is `lightTheme`, following the `options` order; unknown
            // keys return -1 and are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    darkTheme = intAdapter.fromJson(reader)
                    // An explicit JSON null fails immediately with `unexpectedNull`, while an
                    // absent key fails only at construction, with `missingProperty`; `lightTheme`
                    // gets the same handling through the elvis operator.
                    if (darkTheme == null) {
                        throw Util.unexpectedNull("darkTheme", "darkTheme", reader)
                    }
                }
                1 -> lightTheme = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lightTheme", "lightTheme", reader)
            }
        }
        reader.endObject()
        return ThemeBasedColor(
            darkTheme = darkTheme ?: throw Util.missingProperty("darkTheme", "darkTheme", reader),
            lightTheme = lightTheme ?: throw Util.missingProperty("lightTheme", "lightTheme", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ThemeBasedColor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("darkTheme")
        intAdapter.toJson(writer, value_.darkTheme)
        writer.name("lightTheme")
        intAdapter.toJson(writer, value_.lightTheme)
        writer.endObject()
    }
}
