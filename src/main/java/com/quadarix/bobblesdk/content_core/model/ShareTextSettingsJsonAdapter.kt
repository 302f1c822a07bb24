/*
 * Reads and writes ShareTextSettings as a JSON object with five optional keys. fromJson records
 * which keys appeared in a bitmask. When all five appear, it calls the normal constructor.
 * Otherwise it calls Kotlin's default-argument constructor by reflection, so absent fields take
 * their declared defaults. toJson writes all five keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ShareTextSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<ShareTextSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dailyMaxCount",
      "endTime", "maxCount", "repeatShareCount", "startTime")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "dailyMaxCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "endTime")

  /**
   * Volatile so a constructor found on one thread is seen by others, and two threads racing just
   * repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ShareTextSettings>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "ShareTextSettings" + ")"

  override fun fromJson(reader: JsonReader): ShareTextSettings {
    var dailyMaxCount: Int? = null
    var endTime: String? = null
    var maxCount: Int? = null
    var repeatShareCount: Int? = null
    var startTime: String? = null
    // Starts with all bits set, and each key found clears its bit, from bit 0 for dailyMaxCount to
    // bit 4 for startTime. A bit still set means that parameter uses its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          dailyMaxCount = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null counts as
          // present.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          endTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          maxCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          repeatShareCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          startTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // All five low bits cleared means every key appeared.
    if (mask0 == 0xffffffe0.toInt()) {
      return ShareTextSettings(
          dailyMaxCount = dailyMaxCount,
          endTime = endTime,
          maxCount = maxCount,
          repeatShareCount = repeatShareCount,
          startTime = startTime
      )
    } else {
      // Reads the cached field once into a local, so the null check and the use see the same
      // value.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The parameter list is the five fields, then the int mask and the default marker,
        // matching the newInstance arguments below.
        localConstructor = ShareTextSettings::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructor
      }
      // Example: if only endTime and startTime appear, bits 1 and 4 are cleared, giving mask
      // 0xffffffed, so dailyMaxCount, maxCount and repeatShareCount get their defaults.
      return localConstructor!!.newInstance(
          dailyMaxCount,
          endTime,
          maxCount,
          repeatShareCount,
          startTime,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ShareTextSettings?) {
    // Null input is rejected, and callers must use nullSafe to write nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dailyMaxCount")
    nullableIntAdapter.toJson(writer, value_.dailyMaxCount)
    writer.name("endTime")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.name("maxCount")
    nullableIntAdapter.toJson(writer, value_.maxCount)
    writer.name("repeatShareCount")
    nullableIntAdapter.toJson(writer, value_.repeatShareCount)
    writer.name("startTime")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.endObject()
  }
}
