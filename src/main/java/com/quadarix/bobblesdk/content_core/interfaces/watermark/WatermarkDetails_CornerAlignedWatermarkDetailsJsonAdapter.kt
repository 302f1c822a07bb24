/*
 * Converts CornerAlignedWatermarkDetails to and from JSON with Moshi, handing each field to a
 * per-type adapter fetched from the Moshi instance at construction. fromJson matches keys by index
 * against options and gathers values into locals. It then builds the object through the primary
 * constructor or a cached reflective defaults constructor, depending on which defaulted keys
 * appeared, and afterwards assigns the four mutable properties. The cached constructor is the only
 * state kept between calls.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.CornerAlignedWatermarkDetails
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class WatermarkDetails_CornerAlignedWatermarkDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CornerAlignedWatermarkDetails>() {
  /**
   * Index order here is the contract for the when branches in fromJson: position 0 is url and 9 is
   * waterMarkPath, and any unlisted name yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url",
      "watermarkPadding", "width", "corner", "watermarkPaddingPercent", "cornerPlacement",
      "fallBackResource", "useCache", "usedFallBackResource", "waterMarkPath")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(),
      "watermarkPadding")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      setOf(), "width")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      setOf(), "watermarkPaddingPercent")

  private val cORNERSAdapter: JsonAdapter<CORNERS> = moshi.adapter(CORNERS::class.java,
      setOf(), "cornerPlacement")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "fallBackResource")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      setOf(), "useCache")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "waterMarkPath")

  /**
   * Looked up on the first fromJson that lacks a defaulted key and reused afterwards; Volatile
   * makes the stored reference visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<CornerAlignedWatermarkDetails>? = null

  override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("WatermarkDetails.CornerAlignedWatermarkDetails").append(')')
      }

  override fun fromJson(reader: JsonReader): CornerAlignedWatermarkDetails {
    var url: String? = null
    var watermarkPadding: Int? = null
    var width: Float? = null
    var corner: String? = null
    var watermarkPaddingPercent: Float? = null
    var cornerPlacement: CORNERS? = null
    var fallBackResource: Int? = null
    var fallBackResourceSet: Boolean = false
    var useCache: Boolean? = null
    var usedFallBackResource: Boolean? = null
    var waterMarkPath: String? = null
    var waterMarkPathSet: Boolean = false
    // Mask of absent defaulted parameters: every bit starts set, reading watermarkPaddingPercent
    // clears bit 4 (0x10) and reading cornerPlacement clears bit 5 (0x20), matching their
    // constructor positions.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a non-null field fails here with unexpectedNull, while an absent key is
        // only caught later by missingProperty.
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
        1 -> watermarkPadding = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watermarkPadding",
            "watermarkPadding", reader)
        2 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        3 -> corner = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("corner",
            "corner", reader)
        4 -> {
          watermarkPaddingPercent = nullableFloatAdapter.fromJson(reader)
          // The bit is cleared even when the value read is null, because an explicit null must not
          // be replaced by the parameter's default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          cornerPlacement = cORNERSAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cornerPlacement",
              "cornerPlacement", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          fallBackResource = nullableIntAdapter.fromJson(reader)
          // The flag separates an explicit null from an absent key: a null in the JSON overwrites
          // the property, and a missing key leaves the object's initial value.
          fallBackResourceSet = true
        }
        7 -> useCache = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useCache",
            "useCache", reader)
        8 -> usedFallBackResource = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usedFallBackResource",
            "usedFallBackResource", reader)
        9 -> {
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
    val localUrl = url
    // 0xffffffcf is -1 with bits 4 and 5 cleared, so both defaulted keys were read; bit 5 is only
    // cleared after a non-null read, so the cast below never meets null. Example: JSON with
    // cornerPlacement but no watermarkPaddingPercent ends at 0xffffffdf and takes the reflective
    // branch, where the still-set bit 4 makes the constructor use its default.
    val result: CornerAlignedWatermarkDetails = if (mask0 == 0xffffffcf.toInt()) {
      // All parameters with defaults are present.
      CornerAlignedWatermarkDetails(
        url = localUrl ?: throw Util.missingProperty("url", "url", reader),
        watermarkPadding = watermarkPadding ?: throw Util.missingProperty("watermarkPadding",
            "watermarkPadding", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        corner = corner ?: throw Util.missingProperty("corner", "corner", reader),
        watermarkPaddingPercent = watermarkPaddingPercent,
        cornerPlacement = cornerPlacement as CORNERS
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CornerAlignedWatermarkDetails> =
          this.constructorRef ?: CornerAlignedWatermarkDetails::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType, String::class.java, Float::class.javaObjectType, CORNERS::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it}
      // Arguments follow the constructor's parameter order, then the mask and a null marker; the
      // constructor ignores the passed value in any slot whose mask bit is set.
      localConstructor.newInstance(
          localUrl ?: throw Util.missingProperty("url", "url", reader),
          watermarkPadding ?: throw Util.missingProperty("watermarkPadding", "watermarkPadding", reader),
          width ?: throw Util.missingProperty("width", "width", reader),
          corner ?: throw Util.missingProperty("corner", "corner", reader),
          watermarkPaddingPercent,
          cornerPlacement,
          mask0,
          null
      )
    }
    if (fallBackResourceSet) {
      result.fallBackResource = fallBackResource
    }
    // An absent key keeps the constructor's value; a JSON null already threw in the loop.
    result.useCache = useCache ?: result.useCache
    result.usedFallBackResource = usedFallBackResource ?: result.usedFallBackResource
    if (waterMarkPathSet) {
      result.waterMarkPath = waterMarkPath
    }
    return result
  }

  /**
   * Writes every key in the order of options; a null value_ throws instead of writing null.
   */
  override fun toJson(writer: JsonWriter, `value_`: CornerAlignedWatermarkDetails?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, `value_`.url)
    writer.name("watermarkPadding")
    intAdapter.toJson(writer, `value_`.watermarkPadding)
    writer.name("width")
    floatAdapter.toJson(writer, `value_`.width)
    writer.name("corner")
    stringAdapter.toJson(writer, `value_`.corner)
    writer.name("watermarkPaddingPercent")
    nullableFloatAdapter.toJson(writer, `value_`.watermarkPaddingPercent)
    writer.name("cornerPlacement")
    cORNERSAdapter.toJson(writer, `value_`.cornerPlacement)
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
