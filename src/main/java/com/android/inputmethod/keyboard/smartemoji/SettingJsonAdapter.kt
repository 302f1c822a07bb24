/*
 * Converts between JSON objects and Setting values with Moshi. fromJson fills five nullable locals
 * from recognised keys and builds the object only after the closing brace is read. toJson writes
 * the same five names in a fixed order. Delegate adapters are resolved once in the constructor,
 * and one list adapter handles all three string-list fields.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.moshi.KotlinRegex

class SettingJsonAdapter(moshi: Moshi) : JsonAdapter<Setting>() {
  /**
   * fromJson relies on this order: indices 0 to 4 map to iconDetails, whiteListedEmojis,
   * blackListedEmojis, packageSets and fieldType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("iconDetails",
      "whiteListedEmojis", "blackListedEmojis", "packageSets", "fieldType")

  private val nullableIconDetailsAdapter: JsonAdapter<IconDetails?> =
      moshi.adapter(IconDetails::class.java, emptySet(), "iconDetails")

  private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "whiteListedEmojis")

  /**
   * This adapter is looked up with the KotlinRegex qualifier, so Moshi uses whichever adapter is
   * registered for Regex under that annotation. If none is registered, constructing this adapter
   * fails.
   */
  private val nullableRegexAtKotlinRegexAdapter: JsonAdapter<Regex?> =
      moshi.adapter(Regex::class.java, setOf(KotlinRegex()), "fieldType")

  /**
   * The capacity of 29 equals the length of the text produced.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Setting").append(')') }

  override fun fromJson(reader: JsonReader): Setting {
    var iconDetails: IconDetails? = null
    var whiteListedEmojis: List<String?>? = null
    var blackListedEmojis: List<String?>? = null
    var packageSets: List<String?>? = null
    var fieldType: Regex? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order. A repeated key keeps its last value, and a missing key
      // leaves its field null.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> iconDetails = nullableIconDetailsAdapter.fromJson(reader)
        1 -> whiteListedEmojis = nullableListOfNullableStringAdapter.fromJson(reader)
        2 -> blackListedEmojis = nullableListOfNullableStringAdapter.fromJson(reader)
        3 -> packageSets = nullableListOfNullableStringAdapter.fromJson(reader)
        4 -> fieldType = nullableRegexAtKotlinRegexAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return Setting(
        iconDetails = iconDetails,
        whiteListedEmojis = whiteListedEmojis,
        blackListedEmojis = blackListedEmojis,
        packageSets = packageSets,
        fieldType = fieldType
    )
  }

  override fun toJson(writer: JsonWriter, value_: Setting?) {
    // Only a null top-level value is rejected here. Null fields inside a non-null Setting are
    // passed on to their own adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iconDetails")
    nullableIconDetailsAdapter.toJson(writer, value_.iconDetails)
    writer.name("whiteListedEmojis")
    nullableListOfNullableStringAdapter.toJson(writer, value_.whiteListedEmojis)
    writer.name("blackListedEmojis")
    nullableListOfNullableStringAdapter.toJson(writer, value_.blackListedEmojis)
    writer.name("packageSets")
    nullableListOfNullableStringAdapter.toJson(writer, value_.packageSets)
    writer.name("fieldType")
    nullableRegexAtKotlinRegexAdapter.toJson(writer, value_.fieldType)
    writer.endObject()
  }
}
