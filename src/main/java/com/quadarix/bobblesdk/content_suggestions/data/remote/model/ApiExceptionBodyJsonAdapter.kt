/*
 * Reads and writes ApiExceptionBody with Moshi, using the wire keys errorCode and
 * errorDescription. fromJson walks the object once and stores each known field in a local
 * variable. It skips any other key. It builds the body only after endObject, so a field that is
 * absent or null fails with a Moshi exception that names both the Kotlin property and the JSON
 * key. toJson writes the same two keys back in a fixed order.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A JsonAdapter for [ApiExceptionBody] with Moshi.
 */
public class ApiExceptionBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExceptionBody>() {
  /**
   * A key's position in this list is the index selectName returns: 0 is errorCode, 1 is
   * errorDescription, and -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "errorDescription")

  private val errorCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "errorCode")

  /**
   * "errorMessage" here is the Kotlin property name used in error reporting, while the key on the
   * wire stays errorDescription.
   */
  private val errorMessageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "errorMessage")

  public override fun fromJson(reader: JsonReader): ApiExceptionBody {
    var errorCode: Int? = null
    var errorMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is rejected at once instead of being left unset, so {"errorCode": null}
          // fails here rather than at construction.
          errorCode = errorCodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
              "errorCode", reader)
        }
        1 -> {
          errorMessage = errorMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorMessage",
              "errorDescription", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName drops the key and skipValue drops its whole value,
          // including nested objects, so parsing resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key simply overwrites the earlier value. A key that never appears leaves its
    // local null and throws here.
    return ApiExceptionBody(
        errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader),
        errorMessage = errorMessage ?: throw Util.missingProperty("errorMessage",
            "errorDescription", reader)
    )
  }

  /**
   * Always emits both keys, in the order errorCode then errorDescription. A null body must be
   * wrapped with nullSafe() before calling this.
   */
  public override fun toJson(writer: JsonWriter, value_: ApiExceptionBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errorCode")
    errorCodeAdapter.toJson(writer, value_.errorCode)
    writer.name("errorDescription")
    errorMessageAdapter.toJson(writer, value_.errorMessage)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ApiExceptionBody").append(')')
  }
}
