/*
 * Converts ContentCarouselsSettings to and from a JSON object with the keys enable and
 * apiRequestInterval. fromJson walks the object's keys and records in a bitmask which constructor
 * parameters it saw. It then builds the instance directly when both were seen, or through Kotlin's
 * reflected default-argument constructor so that absent ones take their declared defaults. toJson
 * always writes both keys. The reflected constructor is looked up once and cached in a volatile
 * field that later calls share.
 */
package com.lorlemex.keyboard.cre

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ContentCarouselsSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentCarouselsSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "apiRequestInterval")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enable")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "apiRequestIntervalInSeconds")

  @Volatile
  private var constructorRef: Constructor<ContentCarouselsSettings>? = null

  override fun fromJson(reader: JsonReader): ContentCarouselsSettings {
    var enable: Boolean? = false
    var apiRequestIntervalInSeconds: Long? = 0L
    // All bits start set. Each key read clears its bit, and any bit still set tells the
    // default-argument constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws instead of falling back to the default; only an absent key gets the
          // default.
          enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
              "enable", reader)
              mask0 = mask0 and (1.inv())
        }
        1 -> {
          apiRequestIntervalInSeconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("apiRequestIntervalInSeconds", "apiRequestInterval", reader)
              mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means bits 0 and 1 are both clear. With only enable present, mask0 is -2, so bit 1 stays
    // set and the interval becomes 18000; the placeholder 0L passed for it is ignored.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters were read, invoke the constructor directly.
      ContentCarouselsSettings(enable!!, apiRequestIntervalInSeconds!!)
    } else {
      val localConstructor: Constructor<ContentCarouselsSettings> =
          this.constructorRef ?:
              ContentCarouselsSettings::class.java.getDeclaredConstructor(Boolean::class.java,
              Long::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          enable,
          apiRequestIntervalInSeconds,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ContentCarouselsSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)
    writer.name("apiRequestInterval")
    longAdapter.toJson(writer, value.apiRequestIntervalInSeconds)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ContentCarouselsSettings").append(')') }
}
