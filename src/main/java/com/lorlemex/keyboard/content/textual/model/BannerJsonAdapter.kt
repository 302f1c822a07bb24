/*
 * Converts Banner objects to and from JSON through Moshi. fromJson decodes each known property
 * with the shared Int or String adapter and clears that property's bit in a mask. The mask then
 * picks either the plain constructor or a cached, reflectively found constructor that applies
 * defaults for absent properties. toJson writes all nine properties in a fixed order.
 */
package com.lorlemex.keyboard.content.textual.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannerJsonAdapter(moshi: Moshi) : JsonAdapter<Banner>() {
  /**
   * selectName returns an index into this list, and index i pairs with mask bit i in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("repeatFrequency", "limit",
      "lightThemeBackgroundColor", "lightThemeTitleColor", "darkThemeBackgroundColor",
      "darkThemeTitleColor", "title", "titleAlignment", "startIndex")

  /**
   * Shared by all three Int properties; stringAdapter serves the six String ones.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "repeatFrequency")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "lightThemeBackgroundColor")

  /**
   * Holds the defaults constructor after its first reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Banner>? = null

  override fun fromJson(reader: JsonReader): Banner {
    // Bits start set, and reading property i clears bit i, so a low bit that is still set marks an
    // absent property.
    var mask: Int = -1
    var repeatFrequency: Int = 0
    var limit: Int = 0
    var lightThemeBackgroundColor: String? = null
    var lightThemeTitleColor: String? = null
    var darkThemeBackgroundColor: String? = null
    var darkThemeTitleColor: String? = null
    var title: String? = null
    var titleAlignment: String? = null
    var startIndex: Int = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for an Int property throws instead of falling back to a default.
          repeatFrequency = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "repeatFrequency", "repeatFrequency", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
              reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // String properties accept null, and an explicit null still clears the bit, so the null
          // is kept over the default.
          lightThemeBackgroundColor = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          lightThemeTitleColor = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          darkThemeBackgroundColor = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          darkThemeTitleColor = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          title = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          titleAlignment = stringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          startIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startIndex",
              "startIndex", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown names are skipped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 has only the low nine bits clear, so every property was present. With title
    // missing, bit 6 stays set, giving 0xfffffe40 and the path below.
    if (mask == 0xfffffe00.toInt()) {
      return Banner(repeatFrequency, limit, lightThemeBackgroundColor, lightThemeTitleColor,
          darkThemeBackgroundColor, darkThemeTitleColor, title, titleAlignment, startIndex)
    } else {
      val localConstructor: Constructor<Banner> = this.constructorRef ?: Banner::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the Kotlin default-argument constructor: the nine values, then the mask
      // whose set bits select defaults, then a null marker.
      return localConstructor.newInstance(repeatFrequency, limit, lightThemeBackgroundColor, lightThemeTitleColor, darkThemeBackgroundColor, darkThemeTitleColor, title, titleAlignment, startIndex, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Banner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Properties are written in the same order as the options table.
    writer.name("repeatFrequency")
    intAdapter.toJson(writer, value_.repeatFrequency)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("lightThemeBackgroundColor")
    stringAdapter.toJson(writer, value_.lightThemeBackgroundColor)
    writer.name("lightThemeTitleColor")
    stringAdapter.toJson(writer, value_.lightThemeTitleColor)
    writer.name("darkThemeBackgroundColor")
    stringAdapter.toJson(writer, value_.darkThemeBackgroundColor)
    writer.name("darkThemeTitleColor")
    stringAdapter.toJson(writer, value_.darkThemeTitleColor)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("titleAlignment")
    stringAdapter.toJson(writer, value_.titleAlignment)
    writer.name("startIndex")
    intAdapter.toJson(writer, value_.startIndex)
    writer.endObject()
  }

  /**
   * Capacity 28 is the length of GeneratedJsonAdapter(Banner).
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Banner").append(')') }
}
