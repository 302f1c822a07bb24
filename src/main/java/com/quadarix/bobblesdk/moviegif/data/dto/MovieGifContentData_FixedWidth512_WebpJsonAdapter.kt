/*
 * Reads and writes MovieGifContentData.FixedWidth512.Webp, a JSON object holding a required Int
 * size and a required String url, each read through its own adapter.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MovieGifContentData_FixedWidth512_WebpJsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifContentData.FixedWidth512.Webp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("size", "url")

    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "size")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): MovieGifContentData.FixedWidth512.Webp {
        var size: Int? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for size or url throws unexpectedNull at once, and a size that is
                // not a whole number fails inside the Int adapter.
                0 -> size = integerAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("size", "size", reader)
                1 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()

        // Missing keys are reported only after the object ends, size before url, so {} reports
        // size as missing.
        return MovieGifContentData.FixedWidth512.Webp(
            size = size ?: throw Util.missingProperty("size", "size", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, webp: MovieGifContentData.FixedWidth512.Webp?) {
        // A null Webp throws rather than being written as JSON null.
        val nonNullWebp = webp ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        // Both keys are written on each call in options order.
        writer.name("size")
        integerAdapter.toJson(writer, nonNullWebp.size)

        writer.name("url")
        stringAdapter.toJson(writer, nonNullWebp.url)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"MovieGifContentData.FixedWidth512.Webp"})"
    }
}
