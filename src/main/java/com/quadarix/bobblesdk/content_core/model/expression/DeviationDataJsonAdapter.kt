/*
 * Converts DeviationData to and from a JSON object with the keys "deviation" and "featurePoints".
 * The deviation object goes to whatever adapter the Moshi instance supplies for Deviation. The
 * featurePoints value goes through Moshi's adapter for Any, so it is kept as plain maps, lists,
 * strings, numbers and booleans. fromJson collects both keys in any order and builds the value at
 * the end.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DeviationDataJsonAdapter(moshi: Moshi) : JsonAdapter<DeviationData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deviation", "featurePoints")

    private val nullableDeviationAdapter: JsonAdapter<com.quadarix.bobblesdk.content_core.model.expression.Deviation?> =
            moshi.adapter(com.quadarix.bobblesdk.content_core.model.expression.Deviation::class.java,
            emptySet(), "deviation")

    /**
     * Moshi reads JSON numbers through this adapter as Double, so featurePoints [1,2] comes back
     * as a list holding 1.0 and 2.0.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java,
            emptySet(), "featurePoints")

    override fun toString(): String = "GeneratedJsonAdapter(DeviationData)"

    override fun fromJson(reader: JsonReader): DeviationData {
        var deviation: com.quadarix.bobblesdk.content_core.model.expression.Deviation? = null
        var featurePoints: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deviation = nullableDeviationAdapter.fromJson(reader)
                1 -> featurePoints = nullableAnyAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeviationData(
                deviation = deviation,
                featurePoints = featurePoints
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviationData?) {
        // Writing a null DeviationData is refused, so callers need nullSafe() on this adapter to
        // write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviation")
        nullableDeviationAdapter.toJson(writer, value.deviation)
        writer.name("featurePoints")
        nullableAnyAdapter.toJson(writer, value.featurePoints)
        writer.endObject()
    }
}
