/*
 * Converts MintAdFetchStrategy to and from a JSON object with the keys type and cacheDuration.
 * fromJson records missing keys in a bit mask. When both keys are present it calls the constructor
 * directly. Otherwise it uses a default-argument constructor, found by reflection and cached, so
 * omitted fields get their declared defaults. A JSON null for either key is rejected rather than
 * defaulted.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated adapter for [MintAdFetchStrategy].
 */
public class MintAdFetchStrategyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MintAdFetchStrategy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "cacheDuration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "cacheDuration")

  @Volatile
  private var constructorRef: Constructor<MintAdFetchStrategy>? = null

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MintAdFetchStrategy").append(')')
  }

  public override fun fromJson(reader: JsonReader): MintAdFetchStrategy {
    var type: String? = null
    // 0L is only a placeholder. If the key is absent, bit 1 stays set and the constructor ignores
    // this value in favour of the default 21600.
    var cacheDuration: Long? = 0L
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null throws through Util.unexpectedNull, so a key that is present always
          // carries a non-null value.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cacheDuration = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cacheDuration", "cacheDuration", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are both clear, so both keys were read and the casts hold. For
    // example, {"type":"x"} leaves 0xfffffffe, so the reflected path builds type x with
    // cacheDuration 21600 and cacheDurationMillis 21600000.
    if (mask0 == 0xfffffffc.toInt()) {
      return MintAdFetchStrategy(
        type = type as String,
        cacheDuration = cacheDuration as Long
      )
    }
    val localConstructor: Constructor<MintAdFetchStrategy> = this.constructorRef ?:
        MintAdFetchStrategy::class.java.getDeclaredConstructor(String::class.java,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        kotlin.jvm.internal.DefaultConstructorMarker::class.java).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        type,
        cacheDuration,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MintAdFetchStrategy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("cacheDuration")
    // Only the constructor properties are written. cacheDurationMillis is left out and is
    // recomputed from cacheDuration when the object is read back.
    longAdapter.toJson(writer, value_.cacheDuration)
    writer.endObject()
  }
}
