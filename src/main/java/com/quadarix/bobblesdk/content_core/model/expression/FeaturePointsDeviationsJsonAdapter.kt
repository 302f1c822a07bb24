/*
 * Converts FeaturePointsDeviations to and from a JSON object with the keys deformableFeaturePoints
 * and sets, handing each value to an adapter looked up from the Moshi instance at construction.
 * Both fields are optional, so an empty object {} decodes to an instance whose two fields are
 * null. Names not in options are skipped along with their values.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class FeaturePointsDeviationsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeaturePointsDeviations>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deformableFeaturePoints", "sets")

  private val nullableDeformableFeaturePointsAdapter: JsonAdapter<DeformableFeaturePoints?> =
      moshi.adapter(DeformableFeaturePoints::class.java, emptySet(), "deformableFeaturePoints")

  /**
   * Set here resolves to this package's model class, not kotlin.collections.Set, because
   * same-package declarations take precedence over default imports.
   */
  private val nullableListOfSetAdapter: JsonAdapter<List<Set>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Set::class.java), emptySet(),
      "sets")

  public override fun toString(): String {
        // Capacity 45 is the exact length of the result: 21 characters of prefix, 23 of type name
        // and 1 closing parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("FeaturePointsDeviations").append(')')
        }
    }
  public override fun fromJson(reader: JsonReader): FeaturePointsDeviations {
    var deformableFeaturePoints: DeformableFeaturePoints? = null
    var sets: List<Set>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> deformableFeaturePoints = nullableDeformableFeaturePointsAdapter.fromJson(reader)
        1 -> sets = nullableListOfSetAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeaturePointsDeviations(
        deformableFeaturePoints = deformableFeaturePoints,
        sets = sets
    )
  }

  /**
   * Both names are always written; a null field goes through its nullable adapter, and whether it
   * appears in the output depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: FeaturePointsDeviations?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deformableFeaturePoints")
    nullableDeformableFeaturePointsAdapter.toJson(writer, value_.deformableFeaturePoints)
    writer.name("sets")
    nullableListOfSetAdapter.toJson(writer, value_.sets)
    writer.endObject()
  }
}
