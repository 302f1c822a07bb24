/*
 * Maps CreUiSettings.CreCategoryModeSettings to and from a JSON object with one key, contentTypes,
 * which holds an array of strings. fromJson uses a one-bit mask. If the key is present, it calls
 * the constructor directly. If the key is absent, the reflected default-argument constructor,
 * cached after first use, supplies an empty set. toJson always writes the key.
 */
package com.lorlemex.keyboard.cre

import com.lorlemex.keyboard.cre.CreUiSettings.CreCategoryModeSettings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreUiSettings_CreCategoryModeSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreCategoryModeSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("contentTypes")

  /**
   * Requested as a parameterized set of String so that Moshi supplies its collection adapter;
   * duplicate strings in the array collapse into one entry.
   */
  private val contentTypesAdapter: JsonAdapter<Set<String>> =
      moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java),
      emptySet(), "contentTypes")

  @Volatile
  private var constructorRef: Constructor<CreCategoryModeSettings>? = null

  override fun fromJson(reader: JsonReader): CreCategoryModeSettings {
    var contentTypes: Set<String>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentTypes = contentTypesAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("contentTypes", "contentTypes", reader)
              mask0 = mask0 and (1.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 is used, so success is -2. An object without contentTypes keeps -1 and gets
    // emptySet().
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters were read, invoke the constructor directly.
      CreCategoryModeSettings(contentTypes!!)
    } else {
      val localConstructor: Constructor<CreCategoryModeSettings> =
          this.constructorRef ?:
              CreCategoryModeSettings::class.java.getDeclaredConstructor(Set::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          contentTypes,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value: CreCategoryModeSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentTypes")
    contentTypesAdapter.toJson(writer, value.contentTypes)
    writer.endObject()
  }

  /**
   * Capacity 59 is the exact length of the text built below.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("CreUiSettings.CreCategoryModeSettings").append(')') }
}
