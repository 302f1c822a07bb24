/*
 * Reads and writes AdsConfig as a JSON object through Moshi. fromJson walks the object's names and
 * matches them against a fixed option list by index. It decodes each known value with a boolean or
 * string adapter, skips unknown names, and uses the model's defaults for missing fields. toJson
 * writes both fields in a fixed order.
 */
package com.quadarix.smart_suggestions.initializations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdsConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdsConfig>() {
  /**
   * Order matters: selectName returns 0 for enable and 1 for placementsConfigurationFileURL,
   * matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable",
      "placementsConfigurationFileURL")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enable")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "placementsConfigurationFileURL")

  override fun fromJson(reader: JsonReader): AdsConfig {
    var enable: Boolean? = null
    var placementsConfigurationFileURL: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key present with an explicit JSON null is rejected rather than defaulted, so
          // {"enable": null} throws while a missing enable key yields true.
          enable = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("enable", "enable", reader)
        }
        1 -> {
          placementsConfigurationFileURL = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("placementsConfigurationFileURL",
                          "placementsConfigurationFileURL", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdsConfig(
        enable = enable ?: true,
        placementsConfigurationFileURL = placementsConfigurationFileURL ?: ""
    )
  }

  override fun toJson(writer: JsonWriter, value: AdsConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)
    writer.name("placementsConfigurationFileURL")
    stringAdapter.toJson(writer, value.placementsConfigurationFileURL)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AdsConfig").append(')') }
}
