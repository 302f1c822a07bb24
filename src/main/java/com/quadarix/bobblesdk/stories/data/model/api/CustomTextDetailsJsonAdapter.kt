/*
 * Moshi adapter for CustomTextDetails, an object with one required "position" key. Reading skips
 * unknown keys and rejects a null or missing position. Writing emits the position through the
 * CustomTextPosition adapter that Moshi resolves.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomTextDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CustomTextDetails>() {

    /**
     * Only "position" is known, so every other key takes the -1 branch and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("position")

    private val positionAdapter: JsonAdapter<CustomTextPosition> = moshi.adapter(CustomTextPosition::class.java, emptySet(), "position")

    override fun toString(): String = "GeneratedJsonAdapter(${"CustomTextDetails"})"

    override fun fromJson(reader: JsonReader): CustomTextDetails {
        var position: CustomTextPosition? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    position = positionAdapter.fromJson(reader)
                    // An explicit "position": null fails here, before the object is finished.
                    if (position == null) throw Util.unexpectedNull("position", "position", reader)
                }
            }
        }
        reader.endObject()

        // An object such as {} ends the loop with position still null, and this reports it as
        // missing.
        if (position == null) throw Util.missingProperty("position", "position", reader)

        // A repeated "position" key leaves the last value read.
        return CustomTextDetails(position = position)
    }

    override fun toJson(writer: JsonWriter, obj: CustomTextDetails?) {
        if (obj == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The single key is always written, so output has the form {"position":{...}}.
        writer.beginObject()
        writer.name("position")
        positionAdapter.toJson(writer, obj.position)
        writer.endObject()
    }
}
