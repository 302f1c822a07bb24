/*
 * Converts ApiUploadMeta to and from a JSON object with keys deviceId and advertisingId, reading
 * both through one shared String adapter. Unlike the body adapter it has no missing-property
 * checks, since both properties are nullable.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ApiUploadMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiUploadMeta>() {
    /**
     * Index 0 maps to deviceId, 1 to advertisingId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "advertisingId")

    /**
     * One adapter serves both fields because they share the nullable String type.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "deviceId")

    public override fun fromJson(reader: JsonReader): ApiUploadMeta {
        var deviceId: String? = null
        var advertisingId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deviceId = stringAdapter.fromJson(reader)
                1 -> advertisingId = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its local null, so an empty object {} yields ApiUploadMeta(null,
        // null).
        return ApiUploadMeta(
            deviceId = deviceId,
            advertisingId = advertisingId
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ApiUploadMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("advertisingId")
        stringAdapter.toJson(writer, value_.advertisingId)
        writer.endObject()
    }

    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("ApiUploadMeta").append(')') }
}
