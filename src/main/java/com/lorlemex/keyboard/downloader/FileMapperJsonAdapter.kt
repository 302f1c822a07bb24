/*
 * Moshi adapter that reads and writes FileMapper as a JSON object with the string fields fileUrl
 * and fileUri. fromJson matches names against a prebuilt options table and skips unknown keys, and
 * toJson always writes both fields in a fixed order.
 */
package com.lorlemex.keyboard.downloader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FileMapperJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FileMapper>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fileUrl", "fileUri")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fileUrl")

  override fun fromJson(reader: JsonReader): FileMapper {
    var fileUrl: String? = null
    var fileUri: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns an index into options: 0 for fileUrl, 1 for fileUri, and -1 for any
      // other key. A key that is absent leaves its field null.
      when (reader.selectName(options)) {
        0 -> fileUrl = stringAdapter.fromJson(reader)
        1 -> fileUri = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FileMapper(
        fileUrl = fileUrl,
        fileUri = fileUri
    )
  }

  override fun toJson(writer: JsonWriter, value_: FileMapper?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fileUrl")
    stringAdapter.toJson(writer, value_.fileUrl)
    writer.name("fileUri")
    stringAdapter.toJson(writer, value_.fileUri)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("FileMapper").append(')') }
}
