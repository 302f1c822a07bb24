/*
 * Converts a call-to-action JSON object to and from GenericContentDTO.Cta with Moshi's streaming
 * reader and writer. Each field goes through an adapter fetched once from Moshi when this adapter
 * is built. One ThemeBasedColor adapter serves both colour fields, and deeplink uses a String
 * adapter carrying the Deeplink qualifier. Reading stores fields in nullable locals and builds the
 * Cta only after the whole object is consumed.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink

class GenericContentDTO_CtaJsonAdapter(moshi: Moshi) : JsonAdapter<GenericContentDTO.Cta>() {
    /**
     * Option indexes drive the when branches below, so 0 is backgroundColor and 4 is textColor;
     * reordering names means reordering branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "backgroundColor", "clickTrackers", "deeplink", "text", "textColor",
    )

    /**
     * Reused for both backgroundColor and textColor, which share the ThemeBasedColor type.
     */
    private val colorAdapter: JsonAdapter<ThemeBasedColor?> = moshi.adapter(
        ThemeBasedColor::class.java, emptySet(), "backgroundColor"
    )

    private val clickTrackersAdapter: JsonAdapter<List<Tracker>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "clickTrackers"
    )

    /**
     * The Deeplink qualifier makes Moshi choose the adapter registered for that annotation rather
     * than the plain String adapter.
     */
    private val deeplinkAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, setOf(Deeplink("generic")), "deeplink"
    )

    private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    override fun fromJson(reader: JsonReader): GenericContentDTO.Cta {
        var backgroundColor: ThemeBasedColor? = null
        var clickTrackers: List<Tracker>? = null
        var deeplink: String? = null
        var text: String? = null
        var textColor: ThemeBasedColor? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a key seen twice keeps
            // its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> backgroundColor = colorAdapter.fromJson(reader)

                1 -> clickTrackers = clickTrackersAdapter.fromJson(reader)

                // An explicit JSON null for a required field fails here, while an absent key fails
                // later at construction.
                2 -> deeplink = deeplinkAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "deeplink", "deeplink", reader
                    )

                3 -> text = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "text",
                    "text",
                    reader
                )

                4 -> textColor = colorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"text":"Go"} reads without error but throws missingProperty for deeplink here.
        return GenericContentDTO.Cta(
            backgroundColor = backgroundColor,
            clickTrackers = clickTrackers,
            deeplink = deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            textColor = textColor
        )
    }

    /**
     * Writes all five keys in a fixed order even when nullable fields are null, leaving null
     * output to the delegate adapters.
     */
    override fun toJson(writer: JsonWriter, value_: GenericContentDTO.Cta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backgroundColor")
        colorAdapter.toJson(writer, value_.backgroundColor)
        writer.name("clickTrackers")
        clickTrackersAdapter.toJson(writer, value_.clickTrackers)
        writer.name("deeplink")
        deeplinkAdapter.toJson(writer, value_.deeplink)
        writer.name("text")
        textAdapter.toJson(writer, value_.text)
        writer.name("textColor")
        colorAdapter.toJson(writer, value_.textColor)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GenericContentDTO.Cta").append(')')
    }
}
