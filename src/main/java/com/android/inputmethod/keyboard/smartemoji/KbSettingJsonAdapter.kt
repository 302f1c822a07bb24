/*
 * Converts between JSON objects and KbSetting values with Moshi, reading and writing the keys
 * name, defaultEnable and overrideUserValue. Both delegate adapters are fetched once from the
 * Moshi instance at construction and reused on every call. The single Boolean adapter serves both
 * flag fields.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class KbSettingJsonAdapter(moshi: Moshi) : JsonAdapter<KbSetting>() {
  /**
   * Order matters here: selectName returns a position in this list, so the 0, 1 and 2 branches in
   * fromJson must line up with name, defaultEnable and overrideUserValue.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "defaultEnable", "overrideUserValue")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "defaultEnable")

  /**
   * The capacity of 31 is exactly the length of the text produced, so the builder never has to
   * grow.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("KbSetting").append(')') }

  override fun fromJson(reader: JsonReader): KbSetting {
    var name: String? = null
    var defaultEnable: Boolean? = null
    var overrideUserValue: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites its earlier value. A key that never appears leaves its
      // field null, because the locals start as null and no defaults are applied.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> defaultEnable = nullableBooleanAdapter.fromJson(reader)
        2 -> overrideUserValue = nullableBooleanAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return KbSetting(
        name = name,
        defaultEnable = defaultEnable,
        overrideUserValue = overrideUserValue
    )
  }

  override fun toJson(writer: JsonWriter, value_: KbSetting?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("defaultEnable")
    nullableBooleanAdapter.toJson(writer, value_.defaultEnable)
    writer.name("overrideUserValue")
    nullableBooleanAdapter.toJson(writer, value_.overrideUserValue)
    writer.endObject()
  }
}
