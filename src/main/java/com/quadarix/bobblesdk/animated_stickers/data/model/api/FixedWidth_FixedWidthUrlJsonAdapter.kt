/*
 * Reads and writes FixedWidth.FixedWidthUrl as a JSON object with the keys url and withoutTextUrl,
 * both handled by one nullable String adapter. fromJson fills whichever keys appear, in any order,
 * and skips unknown ones. toJson always writes both names, url first.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class FixedWidth_FixedWidthUrlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FixedWidth.FixedWidthUrl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "withoutTextUrl")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): FixedWidth.FixedWidthUrl {
        var url: String? = null
        var withoutTextUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is url and 1 is withoutTextUrl, matching options; if a key repeats, its last
            // value wins, and an absent key stays null.
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader)
                1 -> withoutTextUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FixedWidth.FixedWidthUrl(
            url = url,
            withoutTextUrl = withoutTextUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value_: FixedWidth.FixedWidthUrl?) {
        // A null object is rejected; callers that need JSON null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("withoutTextUrl")
        stringAdapter.toJson(writer, value_.withoutTextUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("FixedWidth.FixedWidthUrl").append(')')
    }
}
