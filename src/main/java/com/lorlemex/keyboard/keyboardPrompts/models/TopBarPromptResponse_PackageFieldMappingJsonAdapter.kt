/*
 * Reads and writes TopBarPromptResponse.PackageFieldMapping as a JSON object with Moshi. fromJson
 * matches each name against a fixed options list and skips unknown names. It gathers the two
 * values into locals and builds the object only after the JSON object closes. packageName must be
 * present and non-null, while fields may be absent or null. toJson writes both names in a fixed
 * order.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class TopBarPromptResponse_PackageFieldMappingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TopBarPromptResponse.PackageFieldMapping>() {
    /**
     * Option indexes 0 and 1 match the when branches in fromJson, so reordering these names
     * changes which local each value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("packageName", "fields")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "packageName")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "fields")

    override fun toString(): String = "GeneratedJsonAdapter(TopBarPromptResponse.PackageFieldMapping)"

    override fun fromJson(reader: JsonReader): TopBarPromptResponse.PackageFieldMapping {
        var packageName: String? = null
        var fields: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A packageName that is present but null fails here, while a missing one fails
                // only after endObject.
                0 -> packageName =
                    this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "packageName",
                            "packageName",
                            reader,
                        )
                1 -> fields = this.nullableListOfStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // If a name repeats, the last value read wins, since each branch overwrites its local.
        return TopBarPromptResponse.PackageFieldMapping(
            packageName = packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
            fields = fields,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: TopBarPromptResponse.PackageFieldMapping?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("packageName")
        this.stringAdapter.toJson(writer, value.packageName)
        writer.name("fields")
        this.nullableListOfStringAdapter.toJson(writer, value.fields)
        writer.endObject()
    }
}
