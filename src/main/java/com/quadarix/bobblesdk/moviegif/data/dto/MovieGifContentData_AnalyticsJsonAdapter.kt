/*
 * Reads and writes MovieGifContentData.Analytics as a JSON object with two optional tracker lists,
 * impressionURL and shareURL, both handled by one shared list adapter.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker

class MovieGifContentData_AnalyticsJsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifContentData.Analytics>() {
    private val options: JsonReader.Options = JsonReader.Options.of("impressionURL", "shareURL")

    private val trackerListAdapter: JsonAdapter<List<Tracker>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "impressionURL")

    override fun fromJson(reader: JsonReader): MovieGifContentData.Analytics {
        // Both fields start null and no key is required, so an absent key and an explicit null
        // both leave that list null; {} gives an Analytics whose two lists are null.
        var impressionURL: List<Tracker>? = null
        var shareURL: List<Tracker>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than the two in options are dropped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> impressionURL = trackerListAdapter.fromJson(reader)
                1 -> shareURL = trackerListAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return MovieGifContentData.Analytics(
            impressionURL = impressionURL,
            shareURL = shareURL
        )
    }

    override fun toJson(writer: JsonWriter, analytics: MovieGifContentData.Analytics?) {
        // A null Analytics throws instead of being written as JSON null.
        val nonNullAnalytics = analytics ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        // Both keys are passed to the writer on each call, null lists included.
        writer.name("impressionURL")
        trackerListAdapter.toJson(writer, nonNullAnalytics.impressionURL)

        writer.name("shareURL")
        trackerListAdapter.toJson(writer, nonNullAnalytics.shareURL)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"MovieGifContentData.Analytics"})"
    }
}
