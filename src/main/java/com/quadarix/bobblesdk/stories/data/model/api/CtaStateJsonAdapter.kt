/*
 * Moshi adapter that converts CtaState to and from a JSON object with two string fields,
 * "textColor" and "backgroundColor". Both directions go through one shared String adapter, and
 * reading ignores unknown keys.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CtaStateJsonAdapter(moshi: Moshi) : JsonAdapter<CtaState>() {

    /**
     * selectName returns a name's index in this list, so the order here must match the 0 and 1
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("textColor", "backgroundColor")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "textColor")

    override fun toString(): String = "GeneratedJsonAdapter(${"CtaState"})"

    override fun fromJson(reader: JsonReader): CtaState {
        var textColor: String? = null
        var backgroundColor: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options gives -1, and both its name and its value are skipped
                    // so the loop can go on to the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
                // Both colours are optional: a missing key or a JSON null leaves the field null,
                // and a repeated key keeps its last value.
                0 -> textColor = stringAdapter.fromJson(reader)
                1 -> backgroundColor = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return CtaState(textColor = textColor, backgroundColor = backgroundColor)
    }

    override fun toJson(writer: JsonWriter, obj: CtaState?) {
        // Top-level null is rejected here; nullable CtaState values need this adapter wrapped with
        // nullSafe().
        if (obj == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("textColor")
        stringAdapter.toJson(writer, obj.textColor)
        writer.name("backgroundColor")
        stringAdapter.toJson(writer, obj.backgroundColor)
        writer.endObject()
    }
}
