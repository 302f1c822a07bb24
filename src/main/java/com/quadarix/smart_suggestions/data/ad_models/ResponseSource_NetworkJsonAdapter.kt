/*
 * Maps ResponseSource.Network to and from an empty JSON object. Reading accepts any object and
 * discards every member, while writing always emits {}. The "network" label is never written and
 * is restored only by constructing Network.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ResponseSource_NetworkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResponseSource.Network>() {
  /**
   * With no names registered, selectName returns -1 for every key, so each member falls to the
   * skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun fromJson(reader: JsonReader): ResponseSource.Network {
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
    return ResponseSource.Network(
    )
  }

  public override fun toJson(writer: JsonWriter, network: ResponseSource.Network?) {
    if (network == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  /**
   * 44 = 21 prefix characters + 22 for "ResponseSource.Network" + 1.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ResponseSource.Network").append(')')
  }
}
