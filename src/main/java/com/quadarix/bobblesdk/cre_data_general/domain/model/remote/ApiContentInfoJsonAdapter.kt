/*
 * Converts ApiContentInfo to and from a JSON object with two required members: "type", a string,
 * and "data", a StringWrapperPojo. fromJson reads the object in one pass and skips any other
 * member. It builds the result only when both members were seen. toJson writes both names in a
 * fixed order. Both member adapters are resolved once, at construction.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter.StringWrapperPojo
import java.util.Collections
import com.squareup.moshi.internal.Util

public class ApiContentInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiContentInfo>() {
    /**
     * selectName returns the position in this list, so "type" is 0 and "data" is 1 in the when
     * below; the two must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, Collections.emptySet(), "type")

    /**
     * The singleton StringWrapper annotation is passed as a qualifier, so Moshi resolves the
     * adapter tied to that annotation rather than a plain StringWrapperPojo adapter.
     */
    private val dataAdapter: JsonAdapter<StringWrapperPojo> =
        moshi.adapter<StringWrapperPojo>(
            StringWrapperPojo::class.java,
            Collections.singleton(StringWrapper()),
            "data"
        )

    override fun fromJson(reader: JsonReader): ApiContentInfo {
        var type: String? = null
        var data: StringWrapperPojo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {reader.skipName()
                    reader.skipValue()}
                // A JSON null for either member throws here at once. A member that never appears
                // instead throws missingProperty after endObject.
                0 -> {type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type", reader)}
                1 -> {data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "data_", "data", reader)}
            }
        }
        reader.endObject()
        return ApiContentInfo(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, info: ApiContentInfo?) {
        if (info == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, info.type)
        writer.name("data")
        dataAdapter.toJson(writer, info.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ApiContentInfo").append(')')
    }
}
