/*
 * Converts CurrentPackageFilters to and from a JSON object with one key, blacklisted, decoded as a
 * list of strings. The property is nullable with no default, so reading needs no mask. An absent
 * key, an explicit null and unknown keys all end in the primary constructor, and an absent or null
 * value leaves blacklisted null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CurrentPackageFiltersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CurrentPackageFilters>() {
    private val options: JsonReader.Options = JsonReader.Options.of("blacklisted")

    private val blacklistedAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ),
            emptySet(),
            "blacklisted"
        )

    /**
     * 43 is the exact length: 21 prefix characters, 21 of the name and one parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CurrentPackageFilters").append(')')
    }

    override fun fromJson(reader: JsonReader): CurrentPackageFilters {
        var blacklisted: List<String>? = null
        with(reader) {
            beginObject()

            while (hasNext()) {
                when (
                    this.selectName(options)
                ) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }

                    0 -> blacklisted = blacklistedAdapter.fromJson(this)
                }
            }
            endObject()
        }
        return CurrentPackageFilters(blacklisted = blacklisted)
    }

    /**
     * The key is written even when blacklisted is null.
     */
    override fun toJson(writer: JsonWriter, value: CurrentPackageFilters?): Unit = with(writer) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        name("blacklisted")
        blacklistedAdapter.toJson(this, value.blacklisted)
        endObject()
    }
}
