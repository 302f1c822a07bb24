/*
 * Moshi adapter for MemeApiResponse: a required "memes" array of MemeModel plus an optional
 * "nextToken" string. fromJson reads keys in any order and skips unknown ones. It throws only when
 * memes is null or absent, while nextToken may be null or missing. toJson always writes both keys,
 * memes first.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MemeApiResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MemeApiResponse>() {
  /**
   * Index 0 is "memes", 1 is "nextToken", and -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("memes", "nextToken")

  /**
   * MemeModel items are parsed by whatever adapter Moshi supplies for that type.
   */
  private val memesAdapter: JsonAdapter<List<MemeModel>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      MemeModel::class.java), emptySet(), "memes")

  private val nextTokenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "nextToken")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("MemeApiResponse").append(')')
      }

  public override fun fromJson(reader: JsonReader): MemeApiResponse {
    var memes: List<MemeModel>? = null
    var nextToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> memes = this.memesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memes", "memes", reader)
        // No null check here, unlike memes: an explicit null and an absent key both leave
        // nextToken null.
        1 -> nextToken = this.nextTokenAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // For example, {"memes":[]} yields an empty list with a null nextToken, while
    // {"nextToken":"x"} throws missingProperty.
    return MemeApiResponse(
        memes = memes ?: throw Util.missingProperty("memes", "memes", reader),
        nextToken = nextToken
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MemeApiResponse?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("memes")
    this.memesAdapter.toJson(writer, value_.memes)
    writer.name("nextToken")
    // nextToken is written even when null.
    this.nextTokenAdapter.toJson(writer, value_.nextToken)
    writer.endObject()
  }
}
