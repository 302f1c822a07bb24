/*
 * Moshi adapter that reads and writes ContentType by hand. It hands the type field to the plain
 * String adapter and the data field to the StringWrapper-qualified adapter. fromJson accepts the
 * two fields in any order, skips unknown names, and fails on a null or missing field. toJson
 * always writes type and then data.
 */
package com.quadarix.bobblesdk.content_core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter

class ContentTypeJsonAdapter(moshi: Moshi) : JsonAdapter<ContentType>() {

    /**
     * selectName returns the index in this list, so 0 is type and 1 is data; reordering it would
     * swap the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")


    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type"
    )


    /**
     * Looked up with the StringWrapper qualifier, so Moshi uses the adapter registered for that
     * annotation rather than the unqualified one for the POJO.
     */
    private val stringWrapperPojoAtStringWrapperAdapter =
        moshi.adapter<StringWrapperAdapter.StringWrapperPojo>(
            StringWrapperAdapter.StringWrapperPojo::class.java,
            setOf(StringWrapper()),
            "data"
        )


    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ContentType").append(')')
    }


    override fun fromJson(reader: JsonReader): ContentType {
        var type: String? = null

        var data_: StringWrapperAdapter.StringWrapperPojo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, while an absent key is caught only after the
                // loop; if a key repeats, the last value wins.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type",
                    "type",
                    reader
                )
                1 -> data_ =
                    stringWrapperPojoAtStringWrapperAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "data_",
                        "data",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContentType(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            data = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }


    override fun toJson(writer: JsonWriter, value_: ContentType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("data")
        stringWrapperPojoAtStringWrapperAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
