/*
 * Converts between a SupportedAppType and a JSON object with "appType" and "targetPosition" keys.
 * fromJson clears one mask bit for each key it reads. When both keys are present it calls the
 * constructor directly. Otherwise it calls a cached defaults constructor found by reflection, so
 * missing keys take the class defaults "unknown" and 1. Unknown keys are skipped, and explicit
 * nulls throw.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupportedAppTypeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupportedAppType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appType", "targetPosition")

  private val appTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appType")

  private val targetPositionAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "targetPosition")

  @Volatile
  private var constructorRef: Constructor<SupportedAppType>? = null

  override fun fromJson(reader: JsonReader): SupportedAppType {
    var appType: String? = null
    // Starts at 0 rather than null because the defaults constructor takes a primitive int. When
    // the key is absent, this placeholder is passed but not used.
    var targetPosition: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          appType = appTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appType", "appType",
              reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          targetPosition = targetPositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetPosition", "targetPosition", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, which means both keys were read.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constuctor directly
      @Suppress("UNCHECKED_CAST")
      return SupportedAppType(
        appType = appType as String,
        targetPosition = targetPosition as Int
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SupportedAppType> = this.constructorRef ?:
          SupportedAppType::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: {"appType":"x"} leaves mask0 at 0xfffffffe. Bit 1 is still set, so the object
      // gets targetPosition 1 despite the 0 passed in. An empty object keeps mask0 at -1 and
      // yields "unknown" and 1.
      return localConstructor.newInstance(
        appType,
        targetPosition,
        mask0,
        null
      )
    }
  }

  /**
   * Writes both keys every time, including values that equal the defaults.
   */
  override fun toJson(writer: JsonWriter, value_: SupportedAppType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appType")
    appTypeAdapter.toJson(writer, value_.appType)
    writer.name("targetPosition")
    targetPositionAdapter.toJson(writer, value_.targetPosition)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SupportedAppType").append(')') }
}
