/*
 * Reads and writes CreUiSettings as a JSON object whose two keys hold nested objects, handing each
 * nested value to the adapter Moshi resolves for its type at construction. fromJson clears one bit
 * of a mask for each key it finds and skips unknown keys. It uses the plain constructor when both
 * keys were present, and the cached reflected default-argument constructor otherwise. toJson
 * writes both keys in a fixed order.
 */
package com.lorlemex.keyboard.cre

import com.lorlemex.keyboard.cre.CreUiSettings.CreCategoryModeSettings
import com.lorlemex.keyboard.cre.CreUiSettings.CreOtfModeSettings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreUiSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreUiSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("otfModeSettings",
      "categoryModeSettings")

  private val otfModeSettingsAdapter: JsonAdapter<CreOtfModeSettings> =
      moshi.adapter(CreOtfModeSettings::class.java, emptySet(), "otfModeSettings")

  private val categoryModeSettingsAdapter: JsonAdapter<CreCategoryModeSettings> =
      moshi.adapter(CreCategoryModeSettings::class.java, emptySet(), "categoryModeSettings")

  @Volatile
  private var constructorRef: Constructor<CreUiSettings>? = null

  override fun fromJson(reader: JsonReader): CreUiSettings {
    var otfModeSettings: CreOtfModeSettings? = null
    var categoryModeSettings: CreCategoryModeSettings? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A nested value of null throws rather than defaulting; the nested adapter decides what
          // happens inside the object.
          otfModeSettings = otfModeSettingsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("otfModeSettings", "otfModeSettings", reader)
              mask0 = mask0 and (1.inv())
        }
        1 -> {
          categoryModeSettings = categoryModeSettingsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("categoryModeSettings", "categoryModeSettings", reader)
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
    // Example: JSON {"categoryModeSettings":{}} leaves mask0 at -3 with bit 0 still set, so
    // otfModeSettings becomes CreOtfModeSettings() and the null passed for it is ignored. An empty
    // object {} keeps -1, so both fields take their defaults.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters were read, invoke the constructor directly.
      CreUiSettings(otfModeSettings!!, categoryModeSettings!!)
    } else {
      val localConstructor: Constructor<CreUiSettings> =
          this.constructorRef ?:
              CreUiSettings::class.java.getDeclaredConstructor(CreOtfModeSettings::class.java,
              CreCategoryModeSettings::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The trailing null fills the marker parameter, which only distinguishes this synthetic
      // constructor's signature.
      localConstructor.newInstance(
          otfModeSettings,
          categoryModeSettings,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value: CreUiSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("otfModeSettings")
    otfModeSettingsAdapter.toJson(writer, value.otfModeSettings)
    writer.name("categoryModeSettings")
    categoryModeSettingsAdapter.toJson(writer, value.categoryModeSettings)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CreUiSettings").append(')') }
}
