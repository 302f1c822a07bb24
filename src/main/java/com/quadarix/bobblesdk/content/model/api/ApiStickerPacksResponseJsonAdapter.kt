/*
 * Converts between ApiStickerPacksResponse and a JSON object whose one recognized key,
 * "stickerPacks", holds an array. The array is read and written by a List<ApiStickerPack> adapter
 * from the Moshi instance, which handles each element with the ApiStickerPack adapter.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ApiStickerPacksResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStickerPacksResponse>() {
  private val options: JsonReader.Options

  private val listOfApiStickerPackAdapter: JsonAdapter<List<ApiStickerPack>>

  init {
    val reader: JsonReader.Options = JsonReader.Options.of("stickerPacks")
    options = reader
    // A parameterized List<ApiStickerPack> type is requested so that the returned adapter knows
    // its element type. A raw List would lose that type.
    listOfApiStickerPackAdapter = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiStickerPack::class.java), emptySet(), "stickerPacks")
  }


  override fun fromJson(reader: JsonReader): ApiStickerPacksResponse {
    var stickerPacks: List<ApiStickerPack>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array yields an empty list and is accepted. Only a JSON null (unexpectedNull)
        // or a missing key (missingProperty, after endObject) is rejected. A duplicate key
        // overwrites the earlier list.
        0 -> stickerPacks = listOfApiStickerPackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickerPacks",
            "stickerPacks", reader)
        -1 -> {
          // Unknown keys are discarded name and value together, keeping the reader positioned on
          // the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiStickerPacksResponse(
        stickerPacks = stickerPacks ?: throw Util.missingProperty("stickerPacks", "stickerPacks", reader)
    )
  }


  override fun toJson(writer: JsonWriter, value_: ApiStickerPacksResponse?) {
    // Null is rejected here, so nullable call sites must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stickerPacks")
    listOfApiStickerPackAdapter.toJson(writer, value_.stickerPacks)
    writer.endObject()
  }


  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ApiStickerPacksResponse").append(')') }
}
