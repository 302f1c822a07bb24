/*
 * Reads and writes AdFetchStrategy as a JSON object with the keys type and cacheDuration.
 * cacheDurationMillis is never written, and the class recomputes it. fromJson records in a bit
 * mask which keys appeared. It then either calls the constructor directly or, when a key was
 * missing, calls the Kotlin default-argument constructor through reflection so that the class
 * defaults fill the gaps.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class AdFetchStrategyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdFetchStrategy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "cacheDuration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "cacheDuration")

  @Volatile
  private var constructorRef: Constructor<AdFetchStrategy>? = null

  public override fun fromJson(reader: JsonReader): AdFetchStrategy? {
    var type: String? = null
    var cacheDuration: Long = 0L
    // Every bit starts set, meaning "use the default". Bit 0 stands for type and bit 1 for
    // cacheDuration.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped. A JSON null for either known key throws rather than falling back
      // to the default.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cacheDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cacheDuration",
              "cacheDuration", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Both bits cleared means both keys were present.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return AdFetchStrategy(
        type = type as String,
        cacheDuration = cacheDuration
      )
    }
    // The constructor is looked up once and cached in a volatile field. Example: JSON with only
    // type gives mask0 0xfffffffe. Bit 1 is still set, so the constructor ignores the passed 0L
    // and uses 900 seconds.
    val localConstructor: Constructor<AdFetchStrategy> = this.constructorRef ?:
        AdFetchStrategy::class.java.getDeclaredConstructor(String::class.java,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
      type,
      cacheDuration,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AdFetchStrategy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("cacheDuration")
    longAdapter.toJson(writer, value_.cacheDuration)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AdFetchStrategy").append(')') }
}
