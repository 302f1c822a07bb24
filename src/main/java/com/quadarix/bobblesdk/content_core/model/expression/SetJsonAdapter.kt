/*
 * Reads and writes the Set model, the element type of the sets list that FeaturePointsDeviations
 * holds, as a JSON object with the keys _comment, deviationData and deviationType. Every field is
 * optional, so any missing key leaves its field null. Names not in options are skipped with their
 * values.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SetJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Set>() {
  private val options: JsonReader.Options = JsonReader.Options.of("_comment", "deviationData",
      "deviationType")

  /**
   * Used for both _comment and deviationType, since both are plain nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "_comment")

  private val nullableDeviationDataAdapter: JsonAdapter<DeviationData?> =
      moshi.adapter(DeviationData::class.java, emptySet(), "deviationData")

  public override fun toString(): String {
        return buildString(25) {
            append("GeneratedJsonAdapter(").append("Set").append(')')
        }
    }
  /**
   * The when has no other branch because selectName returns either an index into options, from 0
   * to 2, or -1.
   */
  public override fun fromJson(reader: JsonReader): Set {
    var _comment: String? = null
    var deviationData: DeviationData? = null
    var deviationType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> _comment = nullableStringAdapter.fromJson(reader)
        1 -> deviationData = nullableDeviationDataAdapter.fromJson(reader)
        2 -> deviationType = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Set(
        _comment = _comment,
        deviationData = deviationData,
        deviationType = deviationType
    )
  }

  /**
   * Throws before anything is written, so a null value leaves the writer untouched.
   */
  public override fun toJson(writer: JsonWriter, value_: Set?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_comment")
    nullableStringAdapter.toJson(writer, value_._comment)
    writer.name("deviationData")
    nullableDeviationDataAdapter.toJson(writer, value_.deviationData)
    writer.name("deviationType")
    nullableStringAdapter.toJson(writer, value_.deviationType)
    writer.endObject()
  }
}
