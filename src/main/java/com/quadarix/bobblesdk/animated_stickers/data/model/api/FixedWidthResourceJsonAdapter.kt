/*
 * Converts FixedWidthResource to and from JSON with Moshi, mapping the keys height, width, gif and
 * webp onto its four nullable properties. fromJson walks the object once and sends each key, by
 * its index in options, to a shared Int or UrlResource adapter. toJson writes the same four keys
 * in a fixed order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class FixedWidthResourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FixedWidthResource>() {
    /**
     * The indices of these names drive the when in fromJson, so reordering the names means
     * reordering its branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "gif", "webp")

    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

    /**
     * This adapter is shared by gif and webp, just as integerAdapter is shared by height and
     * width.
     */
    private val urlResourceAdapter: JsonAdapter<UrlResource?> =
        moshi.adapter(UrlResource::class.java, emptySet(), "gif")

    override fun fromJson(reader: JsonReader): FixedWidthResource {
        var height: Int? = null
        var width: Int? = null
        var gif: UrlResource? = null
        var webp: UrlResource? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a missing key leaves its field
            // null, so {} yields a resource with every property null.
            when (reader.selectName(options)) {
                0 -> height = integerAdapter.fromJson(reader)
                1 -> width = integerAdapter.fromJson(reader)
                2 -> gif = urlResourceAdapter.fromJson(reader)
                3 -> webp = urlResourceAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FixedWidthResource(
            height = height,
            width = width,
            gif = gif,
            webp = webp,
        )
    }

    override fun toJson(writer: JsonWriter, value_: FixedWidthResource?) {
        // A null value is refused here rather than written; wrapping this adapter with nullSafe()
        // makes it emit JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        integerAdapter.toJson(writer, value_.height)
        writer.name("width")
        integerAdapter.toJson(writer, value_.width)
        writer.name("gif")
        urlResourceAdapter.toJson(writer, value_.gif)
        writer.name("webp")
        urlResourceAdapter.toJson(writer, value_.webp)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FixedWidthResource").append(')')
    }
}
