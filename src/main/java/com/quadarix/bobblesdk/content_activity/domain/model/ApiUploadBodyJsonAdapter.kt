/*
 * Converts ApiUploadBody to and from a JSON object with keys meta and records, handing each value
 * to the Moshi adapter for its type. fromJson fills two locals while scanning keys in any order,
 * then builds the body only if both were seen. toJson writes meta first, then records.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ApiUploadBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiUploadBody>() {
    /**
     * Key order here sets selectName's results: 0 for meta, 1 for records, -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "records")

    private val metaAdapter: JsonAdapter<ApiUploadMeta> = moshi.adapter<ApiUploadMeta>(ApiUploadMeta::class.java, emptySet(), "meta")

    /**
     * Built from the parameterized List<ContentEvent> type, so Moshi supplies a list adapter that
     * reads and writes each element with the ContentEvent adapter.
     */
    private val recordsAdapter: JsonAdapter<List<ContentEvent>> =
        moshi.adapter<List<ContentEvent>>(Types.newParameterizedType(List::class.java,
            ContentEvent::class.java), emptySet(), "records")

    public override fun fromJson(reader: JsonReader): ApiUploadBody {
        var meta: ApiUploadMeta? = null
        var records: List<ContentEvent>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for meta or records fails here with unexpectedNull; a repeated key
                // overwrites the earlier value.
                0 -> meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta", "meta",
                        reader)
                1 -> records = recordsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("records",
                        "records", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys leave the locals null and fail with missingProperty, so both fields are
        // required; an empty records array is accepted.
        return ApiUploadBody(
            meta = meta ?: throw Util.missingProperty("meta", "meta", reader),
            records = records ?: throw Util.missingProperty("records", "records", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ApiUploadBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.name("records")
        recordsAdapter.toJson(writer, value_.records)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the adapted type; 35 is only the builder's starting capacity.
     */
    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("ApiUploadBody").append(')') }
}
