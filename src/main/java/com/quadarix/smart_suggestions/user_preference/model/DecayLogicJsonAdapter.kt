/*
 * Converts DecayLogic to and from JSON with the keys type, duration and value, using the same mask
 * scheme as the Bucket adapter. Every key is optional on read, and absent keys take the defaults
 * declared in DecayLogic. All three keys are always written.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class DecayLogicJsonAdapter(moshi: Moshi) : JsonAdapter<DecayLogic>() {
  /**
   * This order sets the selectName indices 0, 1 and 2 and the mask bits 0x1, 0x2 and 0x4 cleared
   * for them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "duration", "value")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val durationInSecAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "durationInSec")

  private val valueAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "value")

  @Volatile
  private var constructorRef: Constructor<DecayLogic>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DecayLogic").append(')') }

  override fun fromJson(reader: JsonReader): DecayLogic {
    var type: String? = null
    var durationInSec: Long? = 0L
    var value: Float? = 0f
    // Starts with all bits set, and reading a key clears its bit; an explicit null for any of the
    // three keys throws.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          durationInSec = durationInSecAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "durationInSec", "duration", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three bits were cleared. With only duration present, the mask is
    // 0xfffffffd, so the reflective path runs and type becomes linear and value becomes 0f.
    if (mask0 == 0xfffffff8.toInt()) {
      return DecayLogic(
          type = type as String,
          durationInSec = durationInSec!!,
          value = value!!
      )
    } else {
      // Found by reflection once and cached in constructorRef; the trailing mask tells the
      // constructor which parameters to default, and the null fills the marker slot.
      val localConstructor: Constructor<DecayLogic> = this.constructorRef ?:
          DecayLogic::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaPrimitiveType, Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          type,
          durationInSec,
          value,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every field, including ones still equal to their defaults.
   */
  override fun toJson(writer: JsonWriter, value: DecayLogic?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("duration")
    durationInSecAdapter.toJson(writer, value.durationInSec)
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    writer.endObject()
  }
}
