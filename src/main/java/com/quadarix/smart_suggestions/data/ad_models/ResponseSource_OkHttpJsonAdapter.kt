/*
 * Reads and writes ResponseSource.OkHttp as a JSON object with no members. Every incoming member
 * is skipped, the output is always {}, and the "okhttp_cache" label exists only in the constructed
 * object.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ResponseSource_OkHttpJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResponseSource.OkHttp>() {
  /**
   * Empty options make selectName return -1 for each name, sending all members to the skip branch;
   * a value that is not an object fails at beginObject.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun fromJson(reader: JsonReader): ResponseSource.OkHttp {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ResponseSource.OkHttp(
    )
  }

  public override fun toJson(writer: JsonWriter, http: ResponseSource.OkHttp?) {
    if (http == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  /**
   * 43 = 21 prefix characters + 21 for "ResponseSource.OkHttp" + 1.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ResponseSource.OkHttp").append(')')
  }
}
