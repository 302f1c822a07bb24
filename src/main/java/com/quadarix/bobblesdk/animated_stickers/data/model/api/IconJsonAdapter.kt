/*
 * Turns Icon into JSON and back with Moshi, mapping height, width and png onto its three nullable
 * properties. fromJson reads keys in any order, sends height and width through one nullable Int
 * adapter and png through a UrlResource adapter, and skips unrecognised keys. toJson writes all
 * three names in the order height, width, png.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class IconJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Icon>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "png")

    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

    private val urlResourceAdapter: JsonAdapter<UrlResource?> =
        moshi.adapter(UrlResource::class.java, emptySet(), "png")

    override fun fromJson(reader: JsonReader): Icon {
        var height: Int? = null
        var width: Int? = null
        var png: UrlResource? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the order in options; a repeated key keeps its last value, and
            // missing keys stay null, so {} gives an Icon with every field null.
            when (reader.selectName(options)) {
                0 -> height = integerAdapter.fromJson(reader)
                1 -> width = integerAdapter.fromJson(reader)
                2 -> png = urlResourceAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Icon(
            height = height,
            width = width,
            png = png,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Icon?) {
        // Null Icons are refused; wrap this adapter with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        integerAdapter.toJson(writer, value_.height)
        writer.name("width")
        integerAdapter.toJson(writer, value_.width)
        writer.name("png")
        urlResourceAdapter.toJson(writer, value_.png)
        writer.endObject()
    }

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Icon").append(')')
    }
}
