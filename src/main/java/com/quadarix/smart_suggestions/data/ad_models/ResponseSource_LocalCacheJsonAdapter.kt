/*
 * Reads and writes ResponseSource.LocalCache as a JSON object with one string member, cacheReason.
 * fromJson skips unknown names, keeps the last cacheReason seen and builds the object after
 * endObject. toJson writes only cacheReason, so the "local_cache" label is not serialized and
 * comes from the constructor on reading.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Collections
import com.squareup.moshi.internal.Util

public class ResponseSource_LocalCacheJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResponseSource.LocalCache>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("cacheReason")

  private val cacheReasonAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, Collections.emptySet(), "cacheReason")

  public override fun fromJson(reader: JsonReader): ResponseSource.LocalCache {
    var cacheReason: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null value fails here with unexpectedNull, which is a different error from
        // the missingProperty raised below when the key never appears.
        0 -> cacheReason = cacheReasonAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("cacheReason", "cacheReason", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ResponseSource.LocalCache(
        cacheReason = cacheReason ?:
            throw Util.missingProperty("cacheReason", "cacheReason", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, cache: ResponseSource.LocalCache?) {
    // Null input throws rather than writing JSON null; callers that need null output wrap this
    // adapter with nullSafe().
    if (cache == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cacheReason")
    cacheReasonAdapter.toJson(writer, cache.cacheReason)
    writer.endObject()
  }

  /**
   * 47 = 21 prefix characters + 25 for "ResponseSource.LocalCache" + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ResponseSource.LocalCache").append(')')
  }
}
