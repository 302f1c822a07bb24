/*
 * Moshi adapter that converts BobbleMemeCategory to and from a JSON object with required string
 * keys "id" and "name". A single String adapter serves both fields. fromJson collects each field
 * in a local, skips unknown keys, and builds the category only after the object closes. toJson
 * writes id then name.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BobbleMemeCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<BobbleMemeCategory>() {
  /**
   * selectName returns 0 for "id", 1 for "name" and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  /**
   * This adapter is reused for name as well.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BobbleMemeCategory").append(')')
      }

  public override fun fromJson(reader: JsonReader): BobbleMemeCategory {
    var id: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // For both keys, an explicit null throws at once, and a repeated key keeps its last value.
        0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
      }
    }
    reader.endObject()
    // The checks run in field order, so an object missing both keys reports id first.
    return BobbleMemeCategory(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, memberCategory: BobbleMemeCategory?) {
    if (memberCategory == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, memberCategory.id)
    writer.name("name")
    this.stringAdapter.toJson(writer, memberCategory.name)
    writer.endObject()
  }
}
