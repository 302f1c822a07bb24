/*
 * Reads and writes ShareTexts as a JSON object with one required string key, text, skipping any
 * other keys.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ShareTextsJsonAdapter(moshi: Moshi) : JsonAdapter<ShareTexts>() {

    private val options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "text")

    override fun fromJson(reader: JsonReader): ShareTexts {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for text and -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    // A JSON null for text is an error rather than a missing value.
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
            }
        }
        reader.endObject()
        // If text never appeared, the variable is still null and missingProperty throws, so an
        // empty object fails.
        return ShareTexts(
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    /**
     * Writes exactly one key; a null argument throws rather than producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ShareTexts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    /**
     * 32 = 21 + 10 + 1, the exact length of the built string.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ShareTexts").append(')')
    }
}
