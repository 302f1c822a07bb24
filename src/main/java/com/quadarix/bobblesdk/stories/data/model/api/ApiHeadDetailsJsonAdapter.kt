/*
 * Converts ApiHeadDetails to and from JSON with Moshi, matching keys against a fixed option list
 * and passing each value to a per-type adapter taken from the Moshi instance. fromJson gathers
 * fields into nullable locals while streaming the object, then builds the result, throwing for
 * missing required fields and filling in defaults for the rest. toJson writes all five fields in a
 * fixed order under their JSON names.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ApiHeadDetailsJsonAdapter(moshi: Moshi) :
  JsonAdapter<ApiHeadDetails>() {
  /**
   * The order here fixes the indices that selectName returns, so it must match the branch numbers
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("characterId", "customHeadDetails",
      "gender", "id", "isPrimary")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "mascotId")

  private val customHeadDetailsAdapter: JsonAdapter<CustomHeadDetails> =
      moshi.adapter(CustomHeadDetails::class.java, emptySet(), "customHeadDetails")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "gender")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isPrimary")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ApiHeadDetails").append(')') }

  override fun fromJson(reader: JsonReader): ApiHeadDetails {
    // Null means the key has not been seen yet; if a key appears twice, the later value overwrites
    // the earlier one.
    var mascotId: Long? = null
    var customHeadDetails: CustomHeadDetails? = null
    var gender: String? = null
    var id: Int? = null
    var isPrimary: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected for every key, including gender and isPrimary, which
        // only get their defaults when absent.
        0 -> mascotId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mascotId",
            "characterId", reader)
        1 -> customHeadDetails = customHeadDetailsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("customHeadDetails", "customHeadDetails", reader)
        2 -> gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender",
            "gender", reader)
        3 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        4 -> isPrimary = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPrimary",
            "isPrimary", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with only characterId 5, id 2 and customHeadDetails gives gender
    // "unisex" and isPrimary false, while a missing id throws.
    return ApiHeadDetails(
        mascotId = mascotId ?: throw Util.missingProperty("mascotId", "characterId", reader),
        customHeadDetails = customHeadDetails ?: throw Util.missingProperty("customHeadDetails",
            "customHeadDetails", reader),
        gender = gender ?: "unisex",
        id = id ?: throw Util.missingProperty("id", "id", reader),
        isPrimary = isPrimary ?: false
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiHeadDetails?) {
    // A null value is refused instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Written under characterId rather than mascotId, so the output reads back through fromJson.
    writer.name("characterId")
    longAdapter.toJson(writer, value_.mascotId)
    writer.name("customHeadDetails")
    customHeadDetailsAdapter.toJson(writer, value_.customHeadDetails)
    writer.name("gender")
    stringAdapter.toJson(writer, value_.gender)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("isPrimary")
    booleanAdapter.toJson(writer, value_.isPrimary)
    writer.endObject()
  }
}
