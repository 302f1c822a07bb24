/*
 * Converts between JSON objects and UiConfiguration, reading the four keys in any order and
 * skipping unknown ones. Required fields are checked for presence after the whole object is read,
 * while a bitmask tracks only whether text was supplied. When text was present, the plain
 * constructor runs; otherwise a cached reflective constructor lets the class apply its own
 * default. toJson writes all four keys in the same order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class UiConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<UiConfiguration>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "lightTheme", "darkTheme")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * Nullable, so an explicit JSON null for text is accepted instead of raising an error.
   */
  private val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

  /**
   * One adapter serves both lightTheme and darkTheme.
   */
  private val themeAdapter: JsonAdapter<Theme> = moshi.adapter(Theme::class.java, emptySet(), "lightTheme")

  @Volatile
  private var constructor: Constructor<UiConfiguration>? = null

  override fun fromJson(reader: JsonReader): UiConfiguration {
    var result: UiConfiguration? = null
    // Only bit 1, for text, is ever cleared, since text is the single parameter with a default.
    var mask0 = -1
    var type: String? = null
    var text: String? = null
    var lightTheme: Theme? = null
    var darkTheme: Theme? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        1 -> {
          text = textAdapter.fromJson(reader)
          // The bit is cleared even when the value is null, so an explicit null is kept rather
          // than replaced by the default.
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          lightTheme = themeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lightTheme", "lightTheme",
              reader)
        }
        3 -> {
          darkTheme = themeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("darkTheme", "darkTheme",
              reader)
        }
      }
    }
    reader.endObject()
    // Example: a payload without "text" leaves mask0 at -1, which differs from 0xfffffffd, so the
    // reflective path runs with bit 1 set.
    if (mask0 == 0xfffffffd.toInt()
        ) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      result = UiConfiguration(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        text = text,
        lightTheme = lightTheme ?: throw Util.missingProperty("lightTheme", "lightTheme", reader),
        darkTheme = darkTheme ?: throw Util.missingProperty("darkTheme", "darkTheme", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (resolved lazily)
      val localConstructor: Constructor<UiConfiguration> = this.constructor ?:
          UiConfiguration::class.java.getDeclaredConstructor(String::class.java, String::class.java, Theme::class.java, Theme::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructor = it
          }
      // Missing required fields throw here before the constructor is invoked.
      result = localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          text,
          lightTheme ?: throw Util.missingProperty("lightTheme", "lightTheme", reader),
          darkTheme ?: throw Util.missingProperty("darkTheme", "darkTheme", reader),
          mask0,
          null
      )
    }
    return result!!
  }

  override fun toJson(writer: JsonWriter, value_: UiConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("text")
    // Whether a null text appears in the output follows the writer's serializeNulls setting.
    textAdapter.toJson(writer, value_.text)
    writer.name("lightTheme")
    themeAdapter.toJson(writer, value_.lightTheme)
    writer.name("darkTheme")
    themeAdapter.toJson(writer, value_.darkTheme)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UiConfiguration").append(')')
  }
}
