/*
 * Reads and writes PersistAdMetadata as a JSON object with keys "packageNameOrDomainName" and
 * "impressionCount" through Moshi. Neither field has a default, so fromJson throws on a JSON null
 * for either field and on either key being missing at the end of the object, while unknown keys
 * are skipped. toJson writes the current impressionCount, which is a mutable property and may have
 * changed since the object was read.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistAdMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistAdMetadata>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("packageNameOrDomainName", "impressionCount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "packageNameOrDomainName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "impressionCount")

    override fun fromJson(reader: JsonReader): PersistAdMetadata {
        // Null here means the key has not been read yet, and the non-null check after each read
        // keeps that meaning exact.
        var packageNameOrDomainName: String? = null
        var impressionCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    packageNameOrDomainName = stringAdapter.fromJson(reader)
                    if (packageNameOrDomainName == null) {	
                        throw Util.unexpectedNull("packageNameOrDomainName",
                            "packageNameOrDomainName", reader)	
                    }
                }
                1 -> {
                    impressionCount = intAdapter.fromJson(reader)
                    if (impressionCount == null) {	
                        throw Util.unexpectedNull("impressionCount", "impressionCount", reader)	
                    }
                }
            }
        }
        reader.endObject()
        // The checks run in parameter order, so when both keys are absent the error names
        // packageNameOrDomainName. A key given twice keeps its last value.
        return PersistAdMetadata(
            packageNameOrDomainName = packageNameOrDomainName ?: 
                    throw Util.missingProperty("packageNameOrDomainName",
                "packageNameOrDomainName", reader),
            impressionCount = impressionCount ?: 
                    throw Util.missingProperty("impressionCount", "impressionCount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PersistAdMetadata?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("packageNameOrDomainName")
        stringAdapter.toJson(writer, value.packageNameOrDomainName)
        writer.name("impressionCount")
        intAdapter.toJson(writer, value.impressionCount)
        writer.endObject()
    }

    /**
     * 39 matches the result length: 21 for "GeneratedJsonAdapter(", 17 for the class name and 1
     * for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PersistAdMetadata").append(')')
    }
}
