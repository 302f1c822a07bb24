/*
 * Converts DeformableFeaturePoints to and from a JSON object whose keys "leftEye", "mouth" and
 * "rightEye" each hold an optional list of integers. fromJson reads the keys in any order into
 * local variables and builds the value once the object closes, while toJson writes the three keys
 * in that fixed order. One list adapter, taken from the Moshi instance at construction, serves all
 * three fields.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class DeformableFeaturePointsJsonAdapter(moshi: Moshi) : JsonAdapter<DeformableFeaturePoints>() {
    private val options: JsonReader.Options = JsonReader.Options.of("leftEye", "mouth", "rightEye")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "leftEye")

    override fun toString(): String = "GeneratedJsonAdapter(DeformableFeaturePoints)"

    override fun fromJson(reader: JsonReader): DeformableFeaturePoints {
        var leftEye: List<Int>? = null
        var mouth: List<Int>? = null
        var rightEye: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0, 1 or 2 follows the order of the options. An index of -1 means an unknown
            // key, whose name and whole value are skipped so that later keys still parse. A
            // repeated key keeps its last value, and a missing key stays null.
            when (reader.selectName(options)) {
                0 -> leftEye = nullableListOfIntAdapter.fromJson(reader)
                1 -> mouth = nullableListOfIntAdapter.fromJson(reader)
                2 -> rightEye = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeformableFeaturePoints(
                leftEye = leftEye,
                mouth = mouth,
                rightEye = rightEye
        )
    }

    override fun toJson(writer: JsonWriter, value: DeformableFeaturePoints?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("leftEye")
        nullableListOfIntAdapter.toJson(writer, value.leftEye)
        writer.name("mouth")
        nullableListOfIntAdapter.toJson(writer, value.mouth)
        writer.name("rightEye")
        nullableListOfIntAdapter.toJson(writer, value.rightEye)
        writer.endObject()
    }
}
