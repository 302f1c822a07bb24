/*
 * Converts StaticWaterMarkDetails to and from JSON with Moshi. fromJson reads the eight known keys
 * into locals and skips unknown ones. It builds the object from the four required values url, x, y
 * and width, then assigns the four mutable properties only from keys that appeared. The
 * constructor is called directly with named arguments, so no mask or reflection is involved, and
 * toJson writes all eight keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.StaticWaterMarkDetails
import com.squareup.moshi.internal.Util

public class WatermarkDetails_StaticWaterMarkDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<StaticWaterMarkDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "x",
      "y", "width", "fallBackResource", "useCache", "usedFallBackResource", "waterMarkPath")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "url")

  /**
   * One adapter serves x, y and width; a JSON null in any of them throws unexpectedNull naming
   * that field.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      setOf(), "x")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "fallBackResource")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      setOf(), "useCache")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "waterMarkPath")

  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("WatermarkDetails.StaticWaterMarkDetails").append(')')
      }

  override fun fromJson(reader: JsonReader): StaticWaterMarkDetails {
    var url: String? = null
    var x: Float? = null
    var y: Float? = null
    var width: Float? = null
    var fallBackResource: Int? = null
    // Presence is tracked apart from the value because fallBackResource may be null: an explicit
    // null replaces the property, and an absent key leaves it untouched.
    var fallBackResourceSet: Boolean = false
    var useCache: Boolean? = null
    var usedFallBackResource: Boolean? = null
    var waterMarkPath: String? = null
    var waterMarkPathSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
        1 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        2 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        3 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        4 -> {
          fallBackResource = nullableIntAdapter.fromJson(reader)
          fallBackResourceSet = true
        }
        5 -> useCache = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useCache",
            "useCache", reader)
        6 -> usedFallBackResource = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usedFallBackResource",
            "usedFallBackResource", reader)
        7 -> {
          waterMarkPath = nullableStringAdapter.fromJson(reader)
          waterMarkPathSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after the whole object is consumed, and a missing one
    // throws missingProperty. Example: {"url":"a","x":1,"y":2} reads every key and then fails on
    // width.
    val result: StaticWaterMarkDetails = StaticWaterMarkDetails(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader)
    )
    if (fallBackResourceSet) {
      result.fallBackResource = fallBackResource
    }
    // The elvis keeps the constructor's value when the key was absent; a JSON null cannot reach
    // here because the loop already threw for it.
    result.useCache = useCache ?: result.useCache
    result.usedFallBackResource = usedFallBackResource ?: result.usedFallBackResource
    if (waterMarkPathSet) {
      result.waterMarkPath = waterMarkPath
    }
    return result
  }

  /**
   * A null value_ throws instead of writing null. Whether null properties are emitted after their
   * names is left to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, `value_`: StaticWaterMarkDetails?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, `value_`.url)
    writer.name("x")
    floatAdapter.toJson(writer, `value_`.x)
    writer.name("y")
    floatAdapter.toJson(writer, `value_`.y)
    writer.name("width")
    floatAdapter.toJson(writer, `value_`.width)
    writer.name("fallBackResource")
    nullableIntAdapter.toJson(writer, `value_`.fallBackResource)
    writer.name("useCache")
    booleanAdapter.toJson(writer, `value_`.useCache)
    writer.name("usedFallBackResource")
    booleanAdapter.toJson(writer, `value_`.usedFallBackResource)
    writer.name("waterMarkPath")
    nullableStringAdapter.toJson(writer, `value_`.waterMarkPath)
    writer.endObject()
  }
}
