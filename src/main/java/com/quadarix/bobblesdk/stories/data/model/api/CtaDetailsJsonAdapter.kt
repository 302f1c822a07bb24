/*
 * Reads and writes a CtaDetails as a JSON object through Moshi. type and text are both required. A
 * JSON null throws when the key is read, and an absent key throws once the object is closed. items
 * may be missing or null. One String adapter serves both required strings, and a list adapter
 * handles items.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CtaDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CtaDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "text",
        "items",
    )

    /**
     * Typed as non-null, but fromJson still returns null for a JSON null, which is why the elvis
     * checks below are needed.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java,
        emptySet(), "type")

    private val itemsAdapter: JsonAdapter<List<CtaDetailsItems>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CtaDetailsItems::class.java),
        emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(${"CtaDetails"})"

    override fun fromJson(reader: JsonReader): CtaDetails {
        var type: String? = null
        var text: String? = null
        var items: List<CtaDetailsItems>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                // items keeps whatever the list adapter returns, so an absent key and a JSON null
                // both give null rather than an empty list.
                2 -> items = itemsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"type":"a"} fails here on text, because type is checked first and passes
        // while text is missing.
        return CtaDetails(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            items = items,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CtaDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
