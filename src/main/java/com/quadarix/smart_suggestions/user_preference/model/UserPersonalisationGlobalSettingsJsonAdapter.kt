/*
 * Reads and writes UserPersonalisationGlobalSettings as JSON while keeping the Kotlin defaults for
 * any key the object lacks. fromJson records which of the four keys arrived as cleared bits in an
 * Int mask. When all four are present it calls the normal constructor; otherwise it passes the
 * mask to Kotlin's synthetic defaults constructor, which it finds by reflection and caches in
 * constructorRef.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserPersonalisationGlobalSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<UserPersonalisationGlobalSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable",
      "clustersLastUpdatedTime", "clustersApiCoolDownTime", "buckets")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enable")

  /**
   * One long adapter serves both timing fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "clustersLastUpdatedTimeInSec")

  private val bucketListAdapter: JsonAdapter<List<Bucket>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Bucket::class.java), emptySet(),
      "buckets")

  @Volatile
  private var constructorRef: Constructor<UserPersonalisationGlobalSettings>? = null

  override fun fromJson(reader: JsonReader): UserPersonalisationGlobalSettings {
    var enable: Boolean = false
    var clustersLastUpdatedTimeInSec: Long = 0L
    var clustersApiCoolDownTimeInSec: Long = 0L
    var buckets: List<Bucket>? = null
    // All bits start set, and reading a key clears its bit: bit 0 for enable, bit 1 for
    // clustersLastUpdatedTime, bit 2 for clustersApiCoolDownTime and bit 3 for buckets.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          clustersLastUpdatedTimeInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clustersLastUpdatedTimeInSec",
              "clustersLastUpdatedTime", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          clustersApiCoolDownTimeInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clustersApiCoolDownTimeInSec",
              "clustersApiCoolDownTime", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          buckets = bucketListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buckets",
              "buckets", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The low four bits are all cleared only when every key was present, so buckets was assigned a
    // non-null list and the cast holds.
    if (mask0 == 0xfffffff0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return UserPersonalisationGlobalSettings(
          enable = enable,
          clustersLastUpdatedTimeInSec = clustersLastUpdatedTimeInSec,
          clustersApiCoolDownTimeInSec = clustersApiCoolDownTimeInSec,
          buckets = buckets as List<Bucket>
      )
    }
    // For example, JSON with only enable gives mask 0xfffffffe with bits 1 to 3 set, so the
    // constructor ignores the local zeros and the null buckets and uses 0, 86400 and
    // DEFAULT_BUCKETS instead.
    val localConstructor: Constructor<UserPersonalisationGlobalSettings> = this.constructorRef ?:
        UserPersonalisationGlobalSettings::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Two threads may both look up the constructor; each stores an equivalent instance, so the
        // race only repeats work.
        this.constructorRef = it
      }
    // The trailing null fills the DefaultConstructorMarker parameter.
    return localConstructor.newInstance(
        enable,
        clustersLastUpdatedTimeInSec,
        clustersApiCoolDownTimeInSec,
        buckets,
        mask0,
        null
    )
  }

  /**
   * Every field is written, defaults included, so a round trip keeps the exact values.
   */
  override fun toJson(writer: JsonWriter, value: UserPersonalisationGlobalSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)
    writer.name("clustersLastUpdatedTime")
    longAdapter.toJson(writer, value.clustersLastUpdatedTimeInSec)
    writer.name("clustersApiCoolDownTime")
    longAdapter.toJson(writer, value.clustersApiCoolDownTimeInSec)
    writer.name("buckets")
    bucketListAdapter.toJson(writer, value.buckets)
    writer.endObject()
  }

  /**
   * 55 is the exact length of the rendered string: 21 + 33 + 1.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("UserPersonalisationGlobalSettings").append(')')
      }
}
