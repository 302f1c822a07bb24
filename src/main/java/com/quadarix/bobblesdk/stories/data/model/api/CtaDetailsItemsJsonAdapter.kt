/*
 * Reads and writes a CtaDetailsItems as a JSON object through Moshi. All eight properties are
 * optional, so fromJson never throws for a missing or null key, and each key absent from the input
 * stays null. Only two adapters are held: one shared by the six String properties and one shared
 * by both CtaState properties. The when branch index picks which local receives each value.
 * Writing emits all eight keys in the options order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CtaDetailsItemsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CtaDetailsItems>() {
    /**
     * The indices 0 to 7 returned by selectName follow this list, so reordering it means
     * reordering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "text",
        "storyFilterId",
        "normalStateDetails",
        "focusedStateDetails",
        "url",
        "iconURL",
        "deeplink",
    )

    /**
     * Shared by every String property, not only type; the field name given to the lookup does not
     * limit where the adapter is used.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "type")

    /**
     * Shared by both normalStateDetails and focusedStateDetails.
     */
    private val ctaStateAdapter: JsonAdapter<CtaState?> =
        moshi.adapter(CtaState::class.java,
        emptySet(), "normalStateDetails")

    override fun toString(): String = "GeneratedJsonAdapter(${"CtaDetailsItems"})"

    override fun fromJson(reader: JsonReader): CtaDetailsItems {
        var type: String? = null
        var text: String? = null
        var storyFilterId: String? = null
        var normalStateDetails: CtaState? = null
        var focusedStateDetails: CtaState? = null
        var url: String? = null
        var iconURL: String? = null
        var deeplink: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"type":"x","url":null} sets type to "x" and leaves url null, and every
            // other property stays null as well.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                1 -> text = stringAdapter.fromJson(reader)
                2 -> storyFilterId = stringAdapter.fromJson(reader)
                3 -> normalStateDetails = ctaStateAdapter.fromJson(reader)
                4 -> focusedStateDetails = ctaStateAdapter.fromJson(reader)
                5 -> url = stringAdapter.fromJson(reader)
                6 -> iconURL = stringAdapter.fromJson(reader)
                7 -> deeplink = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown name is still unread after selectName, so it is skipped before
                    // its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CtaDetailsItems(
            type = type,
            text = text,
            storyFilterId = storyFilterId,
            normalStateDetails = normalStateDetails,
            focusedStateDetails = focusedStateDetails,
            url = url,
            iconURL = iconURL,
            deeplink = deeplink,
        )
    }

    /**
     * Every key is written even when its value is null, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: CtaDetailsItems?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("storyFilterId")
        stringAdapter.toJson(writer, value_.storyFilterId)
        writer.name("normalStateDetails")
        ctaStateAdapter.toJson(writer, value_.normalStateDetails)
        writer.name("focusedStateDetails")
        ctaStateAdapter.toJson(writer, value_.focusedStateDetails)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("iconURL")
        stringAdapter.toJson(writer, value_.iconURL)
        writer.name("deeplink")
        stringAdapter.toJson(writer, value_.deeplink)
        writer.endObject()
    }
}
