/*
 * Converts PreferenceProperties to and from a JSON object with the keys score, originalTimestamp
 * and lastEditedTimestamp, using Moshi's float and long adapters for the values. Reading requires
 * score, rejects explicit nulls, skips unknown keys and records in a bit mask which timestamps
 * were present. When both timestamps appear, the constructor is called directly. Otherwise the
 * defaults-aware constructor is looked up by reflection, cached, and told through the mask which
 * timestamps to fill with the current time. Writing always emits all three keys.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UserPreferenceBucket_PreferencePropertiesJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserPreferenceBucket.PreferenceProperties>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("score", "originalTimestamp", "lastEditedTimestamp")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "score")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "originalTimestamp")

  /**
   * Stores the constructor after the first reflective lookup; it is volatile so other threads see
   * the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<UserPreferenceBucket.PreferenceProperties>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(${"UserPreferenceBucket.PreferenceProperties"})"

  public override fun fromJson(reader: JsonReader): UserPreferenceBucket.PreferenceProperties {
    var score: Float? = null
    // The 0L values are only placeholders; if a timestamp key is missing, the mask makes the
    // constructor use its default instead.
    var originalTimestamp: Long? = 0L
    var lastEditedTimestamp: Long? = 0L
    // Starts with every bit set; reading originalTimestamp clears bit 1 and reading
    // lastEditedTimestamp clears bit 2, so a cleared bit marks a value that came from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Score has no default, so a null here or a missing key later throws.
        0 -> score = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score", reader)
        1 -> {
          originalTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalTimestamp",
              "originalTimestamp", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          lastEditedTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastEditedTimestamp",
              "lastEditedTimestamp", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Matches only when bits 1 and 2 are both cleared, that is, when both timestamps were read.
    return if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      UserPreferenceBucket.PreferenceProperties(
          score = score ?: throw Util.missingProperty("score", "score", reader),
          originalTimestamp = originalTimestamp!!,
          lastEditedTimestamp = lastEditedTimestamp!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val constructor: Constructor<UserPreferenceBucket.PreferenceProperties> =
          this.constructorRef ?:
          UserPreferenceBucket.PreferenceProperties::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The bits still set in mask0 tell the constructor which timestamps to replace with
      // defaults; the trailing null fills the marker parameter.
      val `instance` = constructor.newInstance(
          score ?: throw Util.missingProperty("score", "score", reader),
          originalTimestamp,
          lastEditedTimestamp,
          mask0,
          null
      )
      `instance`
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UserPreferenceBucket.PreferenceProperties?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three fields are written every time, so a round trip keeps both timestamps instead of
    // resetting them to now.
    writer.beginObject()
    writer.name("score")
    floatAdapter.toJson(writer, value_.score)
    writer.name("originalTimestamp")
    longAdapter.toJson(writer, value_.originalTimestamp)
    writer.name("lastEditedTimestamp")
    longAdapter.toJson(writer, value_.lastEditedTimestamp)
    writer.endObject()
  }
}
