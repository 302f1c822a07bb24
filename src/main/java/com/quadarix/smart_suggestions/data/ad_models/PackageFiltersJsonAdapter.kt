/*
 * Converts PackageFilters to and from a JSON object with the keys blacklisted and whitelisted,
 * sharing one List<String> adapter for both fields. Neither field has a default, so fromJson keeps
 * no mask and always calls the constructor directly.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated adapter for [PackageFilters].
 */
public class PackageFiltersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PackageFilters>() {
  private val options: JsonReader.Options = JsonReader.Options.of("blacklisted", "whitelisted")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "blacklisted")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PackageFilters").append(')')
  }

  public override fun fromJson(reader: JsonReader): PackageFilters {
    // A key that is absent leaves its field null, so an absent key and an explicit JSON null give
    // the same result.
    var blacklisted: List<String>? = null
    var whitelisted: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> blacklisted = nullableListOfStringAdapter.fromJson(reader)
        1 -> whitelisted = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed whole, nested values included, so the loop stays aligned on
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PackageFilters(
        blacklisted = blacklisted,
        whitelisted = whitelisted
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PackageFilters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("blacklisted")
    // Both keys are written in a fixed order, whatever the list values are.
    nullableListOfStringAdapter.toJson(writer, value_.blacklisted)
    writer.name("whitelisted")
    nullableListOfStringAdapter.toJson(writer, value_.whitelisted)
    writer.endObject()
  }
}
