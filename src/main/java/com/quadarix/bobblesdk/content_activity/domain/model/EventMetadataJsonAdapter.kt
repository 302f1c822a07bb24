/*
 * Converts EventMetadata to and from a JSON object with one required uploadType key. The enum
 * value itself is handled by an adapter obtained from the Moshi instance. Reading walks the
 * object's keys, keeps the last uploadType seen and skips every other key. Writing always emits
 * exactly that one key.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class EventMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventMetadata>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uploadType")

    private val uploadTypeAdapter: JsonAdapter<UploadType> = moshi.adapter<UploadType>(UploadType::class
            .java, emptySet(), "uploadType")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("EventMetadata").append(')')
    }

    override fun fromJson(reader: JsonReader): EventMetadata {
        var _reader: JsonReader = reader
        reader.beginObject()
        var uploadType: UploadType? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // Index 0 matches uploadType in options. A JSON null here fails at once, and a
                // repeated key overwrites the earlier value.
                0 -> uploadType = uploadTypeAdapter.fromJson(_reader) ?: throw unexpectedNull("uploadType", "uploadType", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // An object without uploadType, such as {}, fails here instead of producing a partial
        // instance.
        return EventMetadata(
            uploadType = uploadType ?: throw missingProperty("uploadType", "uploadType", _reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EventMetadata?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uploadType")
        uploadTypeAdapter.toJson(writer, value.uploadType)
        writer.endObject()
    }
}
