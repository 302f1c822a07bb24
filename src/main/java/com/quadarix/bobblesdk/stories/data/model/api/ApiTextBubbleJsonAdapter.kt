/*
 * Reads and writes an ApiTextBubble as a JSON object through Moshi, using one adapter per property
 * taken from the Moshi instance at construction. Reading fills nullable locals key by key and
 * skips unknown keys. customTextDetails must be present and non-null, while id and text may be
 * missing or null. Writing emits all three keys in a fixed order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiTextBubbleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiTextBubble>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "customTextDetails",
        "id",
        "text",
    )

    private val customTextDetailsAdapter: JsonAdapter<CustomTextDetails> =
        moshi.adapter(CustomTextDetails::class.java,
        emptySet(), "customTextDetails")

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null id reads as null instead
     * of failing as a primitive int would.
     */
    private val idAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "id")

    private val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "text")

    override fun toString(): String = "GeneratedJsonAdapter(${"ApiTextBubble"})"

    override fun fromJson(reader: JsonReader): ApiTextBubble {
        var customTextDetails: CustomTextDetails? = null
        var id: Int? = null
        var text: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once; an absent key is noticed only when the object
                // is built.
                0 -> customTextDetails = customTextDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customTextDetails", "customTextDetails", reader)
                1 -> id = idAdapter.fromJson(reader)
                2 -> text = textAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":3} reads fine up to here and then fails, because customTextDetails
        // never arrived.
        return ApiTextBubble(
            customTextDetails = customTextDetails ?: throw Util.missingProperty("customTextDetails", "customTextDetails", reader),
            id = id,
            text = text,
        )
    }

    /**
     * Writes customTextDetails, id and text in that order, passing a null id or text on to their
     * adapters.
     */
    override fun toJson(writer: JsonWriter, value_: ApiTextBubble?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customTextDetails")
        customTextDetailsAdapter.toJson(writer, value_.customTextDetails)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("text")
        textAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
