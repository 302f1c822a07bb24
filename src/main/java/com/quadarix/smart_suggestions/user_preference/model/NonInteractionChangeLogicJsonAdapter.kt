/*
 * Reads and writes NonInteractionChangeLogic as a JSON object with the keys type and value,
 * handing each field to an adapter Moshi supplies. fromJson fills nullable locals while walking
 * the object and builds the instance only after both keys were seen.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NonInteractionChangeLogicJsonAdapter(moshi: Moshi) : JsonAdapter<NonInteractionChangeLogic>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "type")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType,
      emptySet(), "value")

  override fun fromJson(reader: JsonReader): NonInteractionChangeLogic {
    var type: String? = null
    var value: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options or -1 when there is no match; a repeated key
      // overwrites the earlier value, and unknown keys are skipped along with their values.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> value = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object throws here, so a partial object never yields an instance.
    return NonInteractionChangeLogic(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        value = value ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NonInteractionChangeLogic?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("value")
    floatAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  /**
   * The capacity 47 is the exact length of the result: 21 characters for the prefix, 25 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("NonInteractionChangeLogic").append(')')
      }
}
