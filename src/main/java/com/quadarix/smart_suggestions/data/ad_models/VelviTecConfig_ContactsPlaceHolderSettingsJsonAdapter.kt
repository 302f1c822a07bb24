/*
 * Reads and writes ContactsPlaceHolderSettings as a JSON object whose imageURL and text keys are
 * both required strings. Reading fills two local slots as the keys arrive and skips unknown ones.
 * Once the object closes, it checks that both keys were seen. Writing always emits both keys.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VelviTecConfig_ContactsPlaceHolderSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<VelviTecConfig.ContactsPlaceHolderSettings>() {

    private val options: JsonReader.Options = JsonReader.Options.of("imageURL", "text")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "imageURL")

    override fun fromJson(reader: JsonReader): VelviTecConfig.ContactsPlaceHolderSettings {
        var imageURL: String? = null
        var text: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once with unexpectedNull, before the rest of
                // the object is read.
                0 -> imageURL = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageURL", "imageURL", reader))
                1 -> text = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader))

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails with missingProperty instead, so {"text":"x"} on its own
        // throws for imageURL.
        return VelviTecConfig.ContactsPlaceHolderSettings(
                imageURL = imageURL ?: throw Util.missingProperty("imageURL", "imageURL", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VelviTecConfig.ContactsPlaceHolderSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageURL")
        stringAdapter.toJson(writer, value_.imageURL)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    /**
     * The capacity only presizes the builder; the returned text is the fixed label that names this
     * type.
     */
    override fun toString(): String = buildString(71) {
        append("GeneratedJsonAdapter(")
        append("VelviTecConfig.ContactsPlaceHolderSettings")
        append(')')
    }
}
