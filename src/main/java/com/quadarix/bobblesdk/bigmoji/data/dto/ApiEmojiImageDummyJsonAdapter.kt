/*
 * Reads and writes ApiEmojiImageDummy JSON objects with Moshi, handling only the imageId key
 * through an Int adapter. Unknown keys are skipped, and the object is built only after the whole
 * JSON object has been consumed.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class ApiEmojiImageDummyJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiEmojiImageDummy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("imageId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "imageId")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ApiEmojiImageDummy").append(')') }

  override fun fromJson(reader: JsonReader): ApiEmojiImageDummy {
    // imageId is nullable so a missing key can be told apart from a present one. There is no
    // default, so a missing imageId throws missingProperty when the object is built.
    var imageId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null imageId throws unexpectedNull instead of being treated as missing; if
        // the key repeats, the last value wins.
        0 -> imageId = intAdapter.fromJson(reader) ?: throw unexpectedNull("imageId", "imageId",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiEmojiImageDummy(
      imageId = imageId ?: throw missingProperty("imageId", "imageId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ApiEmojiImageDummy?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imageId")
    intAdapter.toJson(writer, value.imageId)
    writer.endObject()
  }
}
