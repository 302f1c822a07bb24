/*
 * Reads and writes Theme as a JSON object with the keys textColor, backgroundColor and imageUrl,
 * using one shared string adapter for all three. Reading matches each key by its index in the
 * options list, skips any other key, and builds the Theme once the object closes. Writing emits
 * the three keys in a fixed order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ThemeJsonAdapter(moshi: Moshi) : JsonAdapter<Theme>() {

    /**
     * The positions here are the indices that selectName returns, so 0, 1 and 2 must stay in step
     * with the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("textColor", "backgroundColor", "imageUrl")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "textColor")

    override fun fromJson(reader: JsonReader): Theme {
        var textColor: String? = null
        var backgroundColor: String? = null
        var imageUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> textColor = stringAdapter.fromJson(reader)
                1 -> backgroundColor = stringAdapter.fromJson(reader)
                2 -> imageUrl = stringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appears leaves its property null, and a repeated key keeps its last
        // value.
        return Theme(textColor, backgroundColor, imageUrl)
    }

    /**
     * A null Theme is rejected here, so callers that must write null wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: Theme?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("textColor")
        stringAdapter.toJson(writer, value_.textColor)
        writer.name("backgroundColor")
        stringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.endObject()
    }

    /**
     * The capacity 27 equals the label's length: 21 characters of prefix, 5 for Theme and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(")
        append("Theme")
        append(')')
    }
}
