/*
 * Converts RedirectionDetailsDTO to and from JSON with Moshi. Reading accepts fields in any order,
 * skips unknown keys, and requires text, deeplink and aspectRatio to be present and non-null. It
 * fills one nullable local per field and builds the DTO only after the object ends, while writing
 * emits all four names in a fixed order. The deeplink field goes through an adapter qualified with
 * the Deeplink annotation, so its conversion can differ from plain strings.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.Deeplink

/* ktlint-disable */
@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UnusedImport"
)
internal class RedirectionDetailsDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RedirectionDetailsDTO>() {
    /**
     * The order of these names fixes the indices matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "deeplink",
        "aspectRatio", "previewURL")

    private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "text")

    private val deeplinkAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, 
        setOf<Annotation>(Deeplink()), "deeplink")

    private val aspectRatioAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        emptySet(), "aspectRatio")

    private val previewURLAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "previewURL")

    override fun fromJson(reader: JsonReader): RedirectionDetailsDTO {
        var text: String? = null
        var deeplink: String? = null
        var aspectRatio: Float? = null
        var previewURL: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a known key or -1 for any other; if a key repeats,
            // its last value wins.
            when (reader.selectName(options)) {
                0 -> text = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                    "text", reader)
                1 -> deeplink = deeplinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deeplink",
                        "deeplink", reader)
                2 -> aspectRatio = aspectRatioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aspectRatio",
                        "aspectRatio", reader)
                // previewURL has no null check, so an explicit JSON null leaves it null.
                3 -> previewURL = previewURLAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The key must be skipped before its value so the reader ends up on the next
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields still null here were never in the object; for example, JSON lacking
        // "text" throws a missing-property error.
        return RedirectionDetailsDTO(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            deeplink = deeplink ?: throw Util.missingProperty("deeplink", "deeplink",
                    reader),
            aspectRatio = aspectRatio ?: throw Util.missingProperty("aspectRatio", "aspectRatio",
                    reader),
            previewURL = previewURL
        )
    }

    override fun toJson(writer: JsonWriter, value: RedirectionDetailsDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        textAdapter.toJson(writer, value.text)
        writer.name("deeplink")
        deeplinkAdapter.toJson(writer, value.deeplink)
        writer.name("aspectRatio")
        aspectRatioAdapter.toJson(writer, value.aspectRatio)
        writer.name("previewURL")
        previewURLAdapter.toJson(writer, value.previewURL)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RedirectionDetailsDTO").append(')')
    }
}
