/*
 * Reads and writes a Cta as JSON by matching its short keys against positions in an options table.
 * fromJson collects each key into a local and rejects an explicit null or a missing key for the
 * four required strings. It then builds the Cta either directly or through Kotlin's
 * default-argument constructor, which is looked up once by reflection and cached. toJson writes
 * the same keys back in a fixed order and never writes ctaType, since that is rebuilt from type on
 * read.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Collections
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CtaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Cta>() {
  /**
   * Order matters here. selectName returns the index of a matched key, and each when branch below
   * relies on that index, so inserting a key shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "txtc",
      "bgcr", "isrc", "iasc", "dplk", "curl", "stxt", "surl", "spkg")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, Collections.emptySet(), "type")

  /**
   * This adapter is used for the optional fields, where a JSON null is kept as null. The four
   * required fields use stringAdapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, Collections.emptySet(),
      "iconSource")

  /**
   * This holds the cached default-argument constructor. Volatile makes a reference stored by one
   * thread visible to other threads. Two racing threads may each look it up, but both store the
   * same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Cta>? = null

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Cta").append(')') }

  override fun fromJson(reader: JsonReader): Cta {
    var type: String? = null
    var text: String? = null
    var textColor: String? = null
    var backgroundColor: String? = null
    var iconSource: String? = null
    var iconAspectRatio: String? = null
    var deeplink: String? = null
    var clickUrl: String? = null
    var shareText: String? = null
    var shareUrl: String? = null
    var sharePackageName: String? = null
    // This is a bit mask over the constructor parameters that have defaults, where a set bit means
    // the default is used. Only bit 10 (0x400, sharePackageName) is ever cleared, and only when
    // spkg is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          type = stringAdapter.fromJson(reader)
          // An explicit JSON null for a required field fails here at once. An absent key fails
          // only after the object ends.
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }

        1 -> {
          text = stringAdapter.fromJson(reader)
          if (text == null) {
            throw Util.unexpectedNull("text", "text", reader)
          }
        }

        2 -> {
          textColor = stringAdapter.fromJson(reader)
          if (textColor == null) {
            throw Util.unexpectedNull("textColor", "txtc", reader)
          }
        }

        3 -> {
          backgroundColor = stringAdapter.fromJson(reader)
          if (backgroundColor == null) {
            throw Util.unexpectedNull("backgroundColor", "bgcr", reader)
          }
        }

        4 -> {
          iconSource = nullableStringAdapter.fromJson(reader)
        }

        5 -> {
          iconAspectRatio = nullableStringAdapter.fromJson(reader)
        }

        6 -> {
          deeplink = nullableStringAdapter.fromJson(reader)
        }

        7 -> {
          clickUrl = nullableStringAdapter.fromJson(reader)
        }

        8 -> {
          shareText = nullableStringAdapter.fromJson(reader)
        }

        9 -> {
          shareUrl = nullableStringAdapter.fromJson(reader)
        }

        10 -> {
          sharePackageName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }

        -1 -> {
          // Unknown keys are consumed, name and value, so the reader stays aligned on the next
          // key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked case: starting from -1, reading spkg (even as null) gives -1 and not 0x400, which is
    // 0xFFFFFBFF. The plain constructor is then called, and it derives ctaType itself.
    if (mask0 == 0xfffffbff.toInt()) {
      if (type == null) {
        throw Util.missingProperty("type", "type", reader)
      }

      if (text == null) {
        throw Util.missingProperty("text", "text", reader)
      }

      if (textColor == null) {
        throw Util.missingProperty("textColor", "txtc", reader)
      }

      if (backgroundColor == null) {
        throw Util.missingProperty("backgroundColor", "bgcr", reader)
      }

      return Cta(
        type = type,
        text = text,
        textColor = textColor,
        backgroundColor = backgroundColor,
        iconSource = iconSource,
        iconAspectRatio = iconAspectRatio,
        deeplink = deeplink,
        clickUrl = clickUrl,
        shareText = shareText,
        shareUrl = shareUrl,
        sharePackageName = sharePackageName
      )
    } else {
      // Without spkg, mask0 stays -1, so bits 10 and 11 are set and this constructor fills
      // sharePackageName with null and ctaType from type. It ignores the null passed in the
      // ctaType slot and the final marker slot.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Cta> = this.constructorRef ?:
          Cta::class.java.getDeclaredConstructor(java.lang.String::class.java,
          java.lang.String::class.java, java.lang.String::class.java, java.lang.String::class.java,
          java.lang.String::class.java, java.lang.String::class.java, java.lang.String::class.java,
          java.lang.String::class.java, java.lang.String::class.java, java.lang.String::class.java,
          java.lang.String::class.java, ElviZoAction::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        text ?: throw Util.missingProperty("text", "text", reader),
        textColor ?: throw Util.missingProperty("textColor", "txtc", reader),
        backgroundColor ?: throw Util.missingProperty("backgroundColor", "bgcr", reader),
        iconSource,
        iconAspectRatio,
        deeplink,
        clickUrl,
        shareText,
        shareUrl,
        sharePackageName,
        null,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: Cta?) {
    // Null input is refused, so callers that need null support must wrap this adapter with
    // nullSafe.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, `value`.type)
    writer.name("text")
    stringAdapter.toJson(writer, `value`.text)
    writer.name("txtc")
    stringAdapter.toJson(writer, `value`.textColor)
    writer.name("bgcr")
    stringAdapter.toJson(writer, `value`.backgroundColor)
    writer.name("isrc")
    nullableStringAdapter.toJson(writer, `value`.iconSource)
    writer.name("iasc")
    nullableStringAdapter.toJson(writer, `value`.iconAspectRatio)
    writer.name("dplk")
    nullableStringAdapter.toJson(writer, `value`.deeplink)
    writer.name("curl")
    nullableStringAdapter.toJson(writer, `value`.clickUrl)
    writer.name("stxt")
    nullableStringAdapter.toJson(writer, `value`.shareText)
    writer.name("surl")
    nullableStringAdapter.toJson(writer, `value`.shareUrl)
    writer.name("spkg")
    nullableStringAdapter.toJson(writer, `value`.sharePackageName)
    writer.endObject()
  }
}
