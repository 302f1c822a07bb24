/*
 * Converts between ApiStickerPackResponse and a JSON object whose only recognized key is
 * "stickerPack". The nested value is read and written by an ApiStickerPack adapter obtained from
 * the Moshi instance at construction, and unknown keys are skipped on read.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiStickerPackResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStickerPackResponse>() {
  private val options: JsonReader.Options

  private val apiStickerPackAdapter: JsonAdapter<ApiStickerPack>

  init {
    val reader: JsonReader.Options = JsonReader.Options.of("stickerPack")
    options = reader
    apiStickerPackAdapter = moshi.adapter(ApiStickerPack::class.java, emptySet(), "stickerPack")
  }


  /**
   * stickerPack is required and non-null. An explicit JSON null fails at once with unexpectedNull,
   * while an absent key fails only after endObject, with missingProperty. If the key appears
   * twice, the later value wins.
   */
  override fun fromJson(reader: JsonReader): ApiStickerPackResponse {
    var stickerPack: ApiStickerPack? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> stickerPack = apiStickerPackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickerPack",
            "stickerPack", reader)
        -1 -> {
          // For an unmatched key, both its name and its whole value are consumed so the loop stays
          // aligned on the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiStickerPackResponse(
        stickerPack = stickerPack ?: throw Util.missingProperty("stickerPack", "stickerPack", reader)
    )
  }


  override fun toJson(writer: JsonWriter, value_: ApiStickerPackResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stickerPack")
    apiStickerPackAdapter.toJson(writer, value_.stickerPack)
    writer.endObject()
  }


  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ApiStickerPackResponse").append(')') }
}
