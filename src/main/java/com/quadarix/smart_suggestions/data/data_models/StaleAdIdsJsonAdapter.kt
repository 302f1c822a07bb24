/*
 * Converts between a StaleAdIds and a JSON object holding one "ads" list of integers. fromJson
 * records in a bit mask whether "ads" appeared, then calls either the plain constructor or a
 * defaults constructor that is found by reflection and cached.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StaleAdIdsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StaleAdIds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ads")

  private val adsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "ads")

  /**
   * Volatile, so a constructor cached by one thread is visible to other threads. Concurrent first
   * calls may each look it up and store an equivalent result.
   */
  @Volatile
  private var constructorRef: Constructor<StaleAdIds>? = null

  override fun fromJson(reader: JsonReader): StaleAdIds {
    var ads: List<Int>? = null
    // Every bit set means no parameter has been seen yet. Reading "ads" clears bit 0.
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
          // An explicit JSON null throws instead of falling back to a default. A repeated "ads"
          // key overwrites the earlier list.
          ads = adsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ads", "ads",
              reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with only bit 0 cleared, so this holds exactly when "ads" was read.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constuctor directly
      @Suppress("UNCHECKED_CAST")
      return StaleAdIds(
        ads = ads as List<Int>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<StaleAdIds> = this.constructorRef ?:
          StaleAdIds::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bit 0 is still set in mask0, so the defaults constructor ignores the null ads argument and
      // applies the declared default.
      return localConstructor.newInstance(
        ads,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StaleAdIds?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ads")
    adsAdapter.toJson(writer, value_.ads)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("StaleAdIds").append(')') }
}
