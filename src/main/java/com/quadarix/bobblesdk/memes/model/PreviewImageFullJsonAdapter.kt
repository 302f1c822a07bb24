/*
 * Reads and writes PreviewImageFull as a JSON object with height, url and width. fromJson tracks
 * in a bitmask whether height and width appeared. When both did, it calls the constructor
 * directly; otherwise it calls the defaults constructor through reflection, so any missing size
 * takes the class's 512 default.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PreviewImageFullJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PreviewImageFull>() {
    /**
     * Option indexes 0, 1 and 2 match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "url", "width")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "height")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<PreviewImageFull>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PreviewImageFull").append(')')
    }

    override fun fromJson(reader: JsonReader): PreviewImageFull {
        var height: Int = 0
        reader.beginObject()
        // Bit 0 stands for height and bit 2 for width. url, at bit 1, has no default, so its bit
        // is never cleared.
        var mask = -1
        var url: String? = null
        var width: Int = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                    // A JSON null for height or width throws unexpectedNull instead of using the
                    // default.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                }
                2 -> {
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -6 is -1 with bits 0 and 2 cleared, which means both sizes were read.
        if (mask == -6) {
            return PreviewImageFull(height = height, url = url, width = width)
        } else {
            // Example: {"url":"a","width":100} leaves mask at -5 with bit 0 still set, so the
            // constructor gives height 512 and width 100.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = PreviewImageFull::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // An absent url stays null and is passed as is, ahead of the mask and the null marker.
            return localConstructor!!.newInstance(height,
                url,
                width,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PreviewImageFull?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
