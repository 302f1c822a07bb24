/*
 * Maps StoryTrendingSearches to and from JSON, where both keys hold arrays of Trends objects. One
 * list adapter, built from a parameterized List<Trends> type, serves both fields, and each element
 * goes through whichever adapter Moshi has for Trends.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StoryTrendingSearchesJsonAdapter(moshi: Moshi) :
    JsonAdapter<StoryTrendingSearches>() {

    private val options = JsonReader.Options.of("trends", "suggestions")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi decodes the array items as
     * Trends rather than as untyped maps.
     */
    private val trendsListAdapter: JsonAdapter<List<Trends>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Trends::class.java),
            emptySet(), "trends")

    override fun fromJson(reader: JsonReader): StoryTrendingSearches {
        var trends: List<Trends>? = null
        var suggestions: List<Trends>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Missing keys leave their field null and raise no error, so {} yields
            // StoryTrendingSearches(null, null).
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> trends = trendsListAdapter.fromJson(reader)
                1 -> suggestions = trendsListAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return StoryTrendingSearches(
            trends = trends,
            suggestions = suggestions
            )
    }

    /**
     * Both keys are always written, even when a list is null.
     */
    override fun toJson(writer: JsonWriter, value_: StoryTrendingSearches?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trends")
        trendsListAdapter.toJson(writer, value_.trends)
        writer.name("suggestions")
        trendsListAdapter.toJson(writer, value_.suggestions)
        writer.endObject()
    }

    /**
     * 43 = 21 + 21 + 1, the exact length of the result.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("StoryTrendingSearches").append(')')
    }
}
