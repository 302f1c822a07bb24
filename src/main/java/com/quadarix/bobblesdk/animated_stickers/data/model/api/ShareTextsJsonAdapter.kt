/*
 * Maps ShareTexts to and from a JSON object whose single required string key is text, and ignores
 * any other keys on read. fromJson stores text while scanning and builds the result only after
 * endObject. A JSON null fails with unexpectedNull and a missing key fails with missingProperty.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class ShareTextsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShareTexts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  public override fun fromJson(reader: JsonReader): ShareTexts {
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"text":"hi","lang":"en"} gives text hi and skips lang, while {} throws missingProperty for
    // text.
    return ShareTexts(
        text = text ?: throw missingProperty("text", "text", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ShareTexts?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
  }

  /**
   * Capacity 32 is the length of GeneratedJsonAdapter(ShareTexts): 21 + 10 + 1.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ShareTexts").append(')')
  }
}
