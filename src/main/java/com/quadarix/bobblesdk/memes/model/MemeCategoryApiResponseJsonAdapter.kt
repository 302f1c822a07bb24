/*
 * Converts MemeCategoryApiResponse to and from a JSON object with a single "categories" key, and
 * hands each list element to the BobbleMemeCategory adapter obtained from Moshi. Reading needs
 * that key with a non-null value, and writing always emits it.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class MemeCategoryApiResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MemeCategoryApiResponse>() {
    /**
     * selectName returns 0 for "categories" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories")

    private val categoriesAdapter: JsonAdapter<List<BobbleMemeCategory>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            BobbleMemeCategory::class.java), emptySet(), "categories")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("MemeCategoryApiResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): MemeCategoryApiResponse {
        var categories: List<BobbleMemeCategory>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If "categories" appears twice, it is read again and the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    categories = categoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories", "categories", reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key throws missingProperty here, which is separate from the unexpectedNull
        // thrown above for an explicit null.
        return MemeCategoryApiResponse(categories ?: throw Util.missingProperty("categories", "categories", reader))
    }

    override fun toJson(writer: JsonWriter, value_: MemeCategoryApiResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        categoriesAdapter.toJson(writer, value_.categories)
        writer.endObject()
    }
}
