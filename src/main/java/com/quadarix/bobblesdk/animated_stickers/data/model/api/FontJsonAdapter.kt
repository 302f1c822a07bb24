/*
 * Converts Font to and from JSON with Moshi, reading color through an adapter qualified by
 * HexColor and reading size and url through plain adapters. Font gives size a default of 350, so
 * fromJson records in mask0 whether size was present. It then builds Font either through its
 * normal constructor or, by reflection, through the constructor Kotlin generates for default
 * arguments. That reflected constructor is cached in constructorRef.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class FontJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Font>() {
    private val options: JsonReader.Options = JsonReader.Options.of("color", "size", "url")

    private val colorAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, setOf(HexColor()), "color")

    private val sizeAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "size")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<Font>? = null

    override fun fromJson(reader: JsonReader): Font {
        var color: Int? = null
        var size: Int = 0
        var url: String? = null
        // Bit 1 stands for size: it stays set while size is absent, which tells the
        // default-argument constructor to apply 350.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for color fails here, while an absent color fails
                    // later with missingProperty.
                    color = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color", reader)
                }

                1 -> {
                    size = sizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    url = stringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: when size is present, mask0 is 0xfffffffd and the plain constructor receives
        // the parsed value. When only color and url are given, mask0 stays -1, so size=0 is passed
        // but the default of 350 is used.
        return if (mask0 == 0xfffffffd.toInt()) {
            Font(
                color = color ?: throw Util.missingProperty("color", "color", reader),
                size = size,
                url = url,
            )
        } else {
            // Several threads may race on this lookup, but each finds the same constructor, so the
            // @Volatile cache only saves repeating the reflection.
            @Suppress("UNCHECKED_CAST")
            constructorRef ?: Font::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
                .also {
                    constructorRef = it
                }
            constructorRef!!.newInstance(
                color ?: throw Util.missingProperty("color", "color", reader),
                size,
                url,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Font?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color")
        colorAdapter.toJson(writer, value_.color)
        writer.name("size")
        sizeAdapter.toJson(writer, value_.size)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Font").append(')')
    }
}
