/*
 * Reads and writes the ShareTexts JSON object, whose only field is the required string text,
 * through a String adapter from Moshi. Parsing skips other keys, keeps the last text if repeated,
 * and throws when text is null or absent. Writing rejects a null ShareTexts and emits only the
 * text key.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShareTextsJsonAdapter(moshi: Moshi) : JsonAdapter<ShareTexts>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "text"
    )

    private val textAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "text"
    )

    override fun fromJson(reader: JsonReader): ShareTexts {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null fails here; a missing key fails only after the object ends.
                0 -> text = textAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "text", "text", reader
                    )
            }
        }
        reader.endObject()
        return ShareTexts(text = text ?: throw Util.missingProperty("text", "text", reader))
    }

    /**
     * Null input throws instead of writing JSON null; callers that need nulls wrap the adapter
     * with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: ShareTexts?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        textAdapter.toJson(writer, value.text)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ShareTexts").append(')')
    }
}
