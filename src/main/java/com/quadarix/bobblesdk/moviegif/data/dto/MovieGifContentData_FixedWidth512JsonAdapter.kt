/*
 * Reads and writes MovieGifContentData.FixedWidth512 as a JSON object whose height, webp and width
 * keys are all required. height and width share one Int adapter, and webp is handed to the nested
 * Webp adapter.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MovieGifContentData_FixedWidth512JsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifContentData.FixedWidth512>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "webp", "width")

    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "height")

    private val webpAdapter: JsonAdapter<MovieGifContentData.FixedWidth512.Webp> =
        moshi.adapter(MovieGifContentData.FixedWidth512.Webp::class.java, emptySet(), "webp")

    override fun fromJson(reader: JsonReader): MovieGifContentData.FixedWidth512 {
        // Null in these locals means the key has not been seen yet.
        var height: Int? = null
        var webp: MovieGifContentData.FixedWidth512.Webp? = null
        var width: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped with their values, so the object can carry extra
                    // fields.
                    reader.skipValue()
                }
                // A JSON null for height, webp or width throws unexpectedNull at that key, before
                // the rest of the object is read.
                0 -> height = integerAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("height", "height", reader)
                1 -> webp = webpAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("webp", "webp", reader)
                2 -> width = integerAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("width", "width", reader)
            }
        }
        reader.endObject()

        // Absent keys are caught only after endObject, in the order height, webp, width, so
        // {"width":512} reports height as missing first.
        return MovieGifContentData.FixedWidth512(
            height = height ?: throw Util.missingProperty("height", "height", reader),
            webp = webp ?: throw Util.missingProperty("webp", "webp", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader)
        )
    }

    override fun toJson(writer: JsonWriter, fixedWidth512: MovieGifContentData.FixedWidth512?) {
        val nonNullFixedWidth512 = fixedWidth512 ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        // Keys are written in options order, with webp written as a nested object through its own
        // adapter.
        writer.name("height")
        integerAdapter.toJson(writer, nonNullFixedWidth512.height)

        writer.name("webp")
        webpAdapter.toJson(writer, nonNullFixedWidth512.webp)

        writer.name("width")
        integerAdapter.toJson(writer, nonNullFixedWidth512.width)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"MovieGifContentData.FixedWidth512"})"
    }
}
