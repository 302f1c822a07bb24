/*
 * Converts between JSON objects and SmartBigmojiSettings with Moshi. The nested KbSetting and
 * list-of-Setting conversions go through adapters that the same Moshi instance resolves at
 * construction. fromJson walks the object's keys once, keeps the last value seen for each known
 * key and skips the rest. toJson writes the five names in declaration order.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SmartBigmojiSettingsJsonAdapter(moshi: Moshi) :
    JsonAdapter<SmartBigmojiSettings>() {
  /**
   * The indices 0 to 4 in fromJson follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable",
      "maxSessions", "autoDismissIntervalInSec", "kbSetting", "settings")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enable")

  /**
   * This adapter is shared by maxSessions and autoDismissIntervalInSec. Moshi's Int reading
   * rejects fractions such as 1.5, and numbers outside Int range, with a JsonDataException.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "maxSessions")

  private val nullableKbSettingAdapter: JsonAdapter<KbSetting?> =
      moshi.adapter(KbSetting::class.java, emptySet(), "kbSetting")

  /**
   * The type is built from List and Setting via Types, so Moshi's collection adapter reads a JSON
   * array and converts each element with the Setting adapter.
   */
  private val nullableListOfNullableSettingAdapter: JsonAdapter<List<Setting?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Setting::class.java), emptySet(), "settings")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SmartBigmojiSettings").append(')') }

  override fun fromJson(reader: JsonReader): SmartBigmojiSettings {
    var enable: Boolean? = null
    var maxSessions: Int? = null
    var autoDismissIntervalInSec: Int? = null
    var kbSetting: KbSetting? = null
    var settings: List<Setting?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key is skipped together with its whole value, nested objects included, so added
      // fields do not break parsing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> enable = nullableBooleanAdapter.fromJson(reader)
        1 -> maxSessions = nullableIntAdapter.fromJson(reader)
        2 -> autoDismissIntervalInSec = nullableIntAdapter.fromJson(reader)
        3 -> kbSetting = nullableKbSettingAdapter.fromJson(reader)
        4 -> settings = nullableListOfNullableSettingAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Fields absent from the JSON arrive here as null, because this adapter applies no defaults.
    return SmartBigmojiSettings(
        enable = enable,
        maxSessions = maxSessions,
        autoDismissIntervalInSec = autoDismissIntervalInSec,
        kbSetting = kbSetting,
        settings = settings
    )
  }

  override fun toJson(writer: JsonWriter, value_: SmartBigmojiSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    nullableBooleanAdapter.toJson(writer, value_.enable)
    writer.name("maxSessions")
    nullableIntAdapter.toJson(writer, value_.maxSessions)
    writer.name("autoDismissIntervalInSec")
    nullableIntAdapter.toJson(writer, value_.autoDismissIntervalInSec)
    writer.name("kbSetting")
    nullableKbSettingAdapter.toJson(writer, value_.kbSetting)
    writer.name("settings")
    nullableListOfNullableSettingAdapter.toJson(writer, value_.settings)
    writer.endObject()
  }
}
