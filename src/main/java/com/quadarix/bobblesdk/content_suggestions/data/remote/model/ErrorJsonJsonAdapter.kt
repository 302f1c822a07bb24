/*
 * Maps ErrorJson to and from a JSON object whose only recognized key is status, delegating that
 * value to the ApiExceptionBody adapter from Moshi.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ErrorJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val statusAdapter: JsonAdapter<ApiExceptionBody> =
      moshi.adapter(ApiExceptionBody::class.java, emptySet(), "status")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ErrorJson").append(')') }

  public override fun fromJson(reader: JsonReader): ErrorJson {
    var status: ApiExceptionBody? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for status fails here with unexpectedNull; a repeated key overwrites
        // the earlier value.
        0 -> status = statusAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("status", "status", reader)
      }
    }
    reader.endObject()
    // If the key never appeared, status is still null and missingProperty is thrown, so an
    // ErrorJson is only produced with a status.
    return ErrorJson(
      status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ErrorJson?) {
    // Null input throws; wrap with nullSafe() to allow it.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
