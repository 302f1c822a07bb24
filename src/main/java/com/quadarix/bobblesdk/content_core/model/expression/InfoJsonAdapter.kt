/*
 * Maps Info to and from a JSON object with the keys baseScale, expression, featurePointsDeviations
 * and unisex. Nested values go to adapters supplied by the Moshi instance, so decoding an Info
 * also decodes its FeaturePointsDeviations and, through that, its list of Set entries. No key is
 * required, names not in options are skipped, and a repeated key keeps its last value.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class InfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Info>() {
  private val options: JsonReader.Options = JsonReader.Options.of("baseScale", "expression",
      "featurePointsDeviations", "unisex")

  private val nullableBaseScaleAdapter: JsonAdapter<BaseScale?> = moshi.adapter(BaseScale::class.java,
      emptySet(), "baseScale")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "expression")

  private val nullableFeaturePointsDeviationsAdapter: JsonAdapter<FeaturePointsDeviations?> =
      moshi.adapter(FeaturePointsDeviations::class.java, emptySet(), "featurePointsDeviations")

  /**
   * javaObjectType selects the boxed java.lang.Boolean, so a JSON null for unisex can be read as
   * null, which the primitive boolean type cannot hold.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "unisex")

  public override fun toString(): String {
        // Capacity 26 equals the result length: 21 characters of prefix, 4 for Info and 1 closing
        // parenthesis.
        return buildString(26) {
            append("GeneratedJsonAdapter(").append("Info").append(')')
        }
    }
  public override fun fromJson(reader: JsonReader): Info {
    var baseScale: BaseScale? = null
    var expression: String? = null
    var featurePointsDeviations: FeaturePointsDeviations? = null
    var unisex: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> baseScale = nullableBaseScaleAdapter.fromJson(reader)
        1 -> expression = nullableStringAdapter.fromJson(reader)
        2 -> featurePointsDeviations = nullableFeaturePointsDeviationsAdapter.fromJson(reader)
        3 -> unisex = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Info(
        baseScale = baseScale,
        expression = expression,
        featurePointsDeviations = featurePointsDeviations,
        unisex = unisex
    )
  }

  /**
   * Writes the four names in declaration order, whatever order they were read in.
   */
  public override fun toJson(writer: JsonWriter, value_: Info?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("baseScale")
    nullableBaseScaleAdapter.toJson(writer, value_.baseScale)
    writer.name("expression")
    nullableStringAdapter.toJson(writer, value_.expression)
    writer.name("featurePointsDeviations")
    nullableFeaturePointsDeviationsAdapter.toJson(writer, value_.featurePointsDeviations)
    writer.name("unisex")
    nullableBooleanAdapter.toJson(writer, value_.unisex)
    writer.endObject()
  }
}
