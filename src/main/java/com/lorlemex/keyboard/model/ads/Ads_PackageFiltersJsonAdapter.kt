/*
 * Converts JSON objects to and from Ads.PackageFilters with Moshi. Reading matches each key
 * against two names and decodes the matched values with one shared list adapter. Writing emits
 * both keys in a fixed order through that same adapter.
 */
package com.lorlemex.keyboard.model.ads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class Ads_PackageFiltersJsonAdapter(moshi: Moshi) : JsonAdapter<Ads.PackageFilters>() {
    /**
     * The order fixes the indices selectName returns: 0 for blacklisted, 1 for whitelisted, and -1
     * for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("blacklisted", "whitelisted")
    /**
     * One adapter serves both keys, because the two properties share the same nullable
     * list-of-strings type.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(),
            "blacklisted"
        )

    override fun fromJson(reader: JsonReader): Ads.PackageFilters {
        reader.beginObject()
        // A key absent from the input leaves its list null, and a repeated key keeps the last
        // value read.
        var blacklisted: List<String>? = null
        var whitelisted: List<String>? = null
        while (reader.hasNext()) {
            // Unmatched keys are dropped name first, then value, so an extra field such as
            // {"other":1} doesn't fail the read.
            when (reader.selectName(options)) {
                0 -> blacklisted = nullableListOfStringAdapter.fromJson(reader)
                1 -> whitelisted = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Ads.PackageFilters(blacklisted, whitelisted)
    }

    override fun toJson(writer: JsonWriter, value: Ads.PackageFilters?) {
        // Null is rejected here, so callers that need null output must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("blacklisted")
        nullableListOfStringAdapter.toJson(writer, value.blacklisted)
        writer.name("whitelisted")
        nullableListOfStringAdapter.toJson(writer, value.whitelisted)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("Ads.PackageFilters")
        append(')')
    }
}
