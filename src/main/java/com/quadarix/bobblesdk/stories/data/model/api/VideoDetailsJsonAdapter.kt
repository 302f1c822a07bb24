/*
 * Converts VideoDetails to and from JSON, with duration optional and nullable but audioSnippetURL
 * required and non-null. Decoding fills both locals in one pass over the keys, then checks the
 * required one before building the object; encoding writes both keys in order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VideoDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<VideoDetails>() {

    private val options = JsonReader.Options.of("duration", "audioSnippetURL")

    /**
     * This is the boxed Integer adapter, so a JSON null duration is accepted and kept as null.
     */
    private val intNullableAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType,
            emptySet(), "duration")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "audioSnippetURL")

    override fun fromJson(reader: JsonReader): VideoDetails {
        var duration: Int? = null
        var audioSnippetURL: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> duration = intNullableAdapter.fromJson(reader)
                1 -> {
                    // A JSON null here throws unexpectedNull, naming the property and the reader
                    // path.
                    audioSnippetURL = stringAdapter.fromJson(reader)
                    if (audioSnippetURL == null) {
                        throw Util.unexpectedNull("audioSnippetURL", "audioSnippetURL",
                            reader)
                    }
                }
            }
        }
        reader.endObject()
        // A missing audioSnippetURL throws missingProperty, while a missing duration just stays
        // null, e.g. {"duration":5} fails but {"audioSnippetURL":"a"} gives VideoDetails(null,
        // "a").
        return VideoDetails(
            duration = duration,
            audioSnippetURL = audioSnippetURL ?: throw Util.missingProperty("audioSnippetURL", "audioSnippetURL",
                reader)
        )
    }

    /**
     * A null argument throws; duration may still be written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: VideoDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        intNullableAdapter.toJson(writer, value_.duration)
        writer.name("audioSnippetURL")
        stringAdapter.toJson(writer, value_.audioSnippetURL)
        writer.endObject()
    }

    /**
     * 34 = 21 + 12 + 1, the exact length of the result.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("VideoDetails").append(')')
    }
}
