/*
 * Converts ApiContentCategoryList to and from JSON for Moshi, delegating the elements to a
 * List<ApiContentCategory> adapter resolved from the Moshi instance. fromJson reads only the
 * categories key and skips every other key. A JSON null there throws unexpectedNull, and a missing
 * key throws missingProperty. An empty array parses, but the final constructor call then throws
 * from the list's init check. toJson rejects a null value.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiContentCategoryListJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiContentCategoryList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("categories")

  /**
   * newParameterizedType builds the List<ApiContentCategory> type, so Moshi supplies an adapter
   * that parses each element as ApiContentCategory.
   */
  private val listAdapter: JsonAdapter<List<ApiContentCategory>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiContentCategory::class.java),
      emptySet(), "categories")

  override fun fromJson(reader: JsonReader): ApiContentCategoryList {
    var categories: List<ApiContentCategory>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> categories = listAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("categories", "categories", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty but present array reaches this call and fails with a plain Exception from the init
    // block.
    return ApiContentCategoryList(
        categories = categories ?:
            throw Util.missingProperty("categories", "categories", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ApiContentCategoryList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    listAdapter.toJson(writer, value.categories)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ApiContentCategoryList").append(')')
    }
}
