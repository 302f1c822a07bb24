/*
 * Reads and writes ShareTexts as a JSON object whose only key is "text". The key is required and
 * must be non-null. An explicit null throws unexpectedNull while reading, an absent key throws
 * missingProperty after the object ends, and any other key is skipped.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ShareTextsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ShareTexts>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ShareTexts").append(')')
    }

    override fun fromJson(reader: JsonReader): ShareTexts {
        reader.beginObject()
        var text: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If "text" appears more than once, the last value read wins.
                    text = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is checked only after endObject, so a missing text is reported once the whole
        // object has been consumed.
        return ShareTexts(text = text ?: throw Util.missingProperty("text", "text", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ShareTexts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every written object carries exactly this one entry.
        writer.name("text")
        textAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
