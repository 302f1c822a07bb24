/*
 * Converts between ApiAnimatedStickerPacks and a JSON object whose one known key, "gifPacks",
 * holds the animatedStickerPacks list. Reading walks the object's names, passes the "gifPacks"
 * array to a list adapter that Moshi builds for List<ApiAnimatedStickerPack>, and skips every
 * other name. Writing emits that key alone. The list is required, so a null value or a missing key
 * ends the read with an exception.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiAnimatedStickerPacksJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAnimatedStickerPacks>() {
  /**
   * selectName returns 0 for "gifPacks" and -1 for any other name, which drives the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gifPacks")

  private val animatedStickerPacksAdapter: JsonAdapter<List<ApiAnimatedStickerPack>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiAnimatedStickerPack::class.java),
      emptySet(), "animatedStickerPacks")

  public override fun fromJson(reader: JsonReader): ApiAnimatedStickerPacks {
    var animatedStickerPacks: List<ApiAnimatedStickerPack>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "gifPacks" is rejected at once rather than being left as null.
        0 -> animatedStickerPacks = animatedStickerPacksAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("animatedStickerPacks", "gifPacks", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, the whole object has already been consumed when missingProperty
    // is thrown here.
    return ApiAnimatedStickerPacks(
        animatedStickerPacks = animatedStickerPacks ?: throw
            Util.missingProperty("animatedStickerPacks", "gifPacks", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ApiAnimatedStickerPacks?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gifPacks")
    animatedStickerPacksAdapter.toJson(writer, value_.animatedStickerPacks)
    writer.endObject()
  }

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ApiAnimatedStickerPacks").append(')')
    }
}
