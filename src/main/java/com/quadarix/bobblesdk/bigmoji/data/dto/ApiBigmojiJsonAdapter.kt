/*
 * Converts ApiBigmoji to and from JSON with Moshi, handing each field to its own nested adapter.
 * fromJson records in a bitmask which keys appeared. When all three were read it calls the primary
 * constructor. Otherwise it looks up the Kotlin default-arguments constructor once by reflection,
 * caches it, and passes it the mask so absent fields take their declared defaults. toJson always
 * writes all three keys.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

internal class ApiBigmojiJsonAdapter(moshi: Moshi) : JsonAdapter<ApiBigmoji>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sounds", "emojis", "nextToken")

  private val soundsAdapter: JsonAdapter<List<ApiSound>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, ApiSound::class.java), emptySet(), "sounds")

  private val emojisAdapter: JsonAdapter<List<ApiEmoji>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, ApiEmoji::class.java), emptySet(), "emojis")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextToken")

  /**
   * The field is volatile so a constructor looked up on one thread is visible to other threads; a
   * race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ApiBigmoji>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ApiBigmoji").append(')') }

  override fun fromJson(reader: JsonReader): ApiBigmoji {
    var sounds: List<ApiSound>? = null
    var emojis: List<ApiEmoji>? = null
    var nextToken: String? = null
    // Bit 0 is sounds, bit 1 is emojis and bit 2 is nextToken; a set bit means that key has not
    // been seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for sounds or emojis throws, because those fields are non-null.
          sounds = soundsAdapter.fromJson(reader) ?: throw unexpectedNull("sounds", "sounds",
              reader)
          mask0 = mask0 and 0x0000001.inv()
        }
        1 -> {
          emojis = emojisAdapter.fromJson(reader) ?: throw unexpectedNull("emojis", "emojis",
              reader)
          mask0 = mask0 and 0x0000002.inv()
        }
        2 -> {
          // nextToken accepts null, and reading a null value still clears bit 2.
          nextToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared. For example, input with only emojis leaves the
    // mask at 0xfffffffd, so the else branch runs and sounds and nextToken get their defaults.
    return if (mask0 == 0xfffffff8.toInt()) {
      ApiBigmoji(
        sounds = sounds as List<ApiSound>,
        emojis = emojis as List<ApiEmoji>,
        nextToken = nextToken
      )
    } else {
      val localConstructor: Constructor<ApiBigmoji> = this.constructorRef ?:
          ApiBigmoji::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          sounds,
          emojis,
          nextToken,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ApiBigmoji?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sounds")
    soundsAdapter.toJson(writer, value.sounds)
    writer.name("emojis")
    emojisAdapter.toJson(writer, value.emojis)
    writer.name("nextToken")
    nullableStringAdapter.toJson(writer, value.nextToken)
    writer.endObject()
  }
}
