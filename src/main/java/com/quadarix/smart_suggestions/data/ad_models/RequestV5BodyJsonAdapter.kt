/*
 * Converts RequestV5Body to and from a JSON object whose single "hashes" member holds the
 * Int-to-String map. Reading loops over the object's names and stores the value in a local. It
 * builds the body only after endObject, so an absent or null "hashes" raises an error rather than
 * yielding an empty map. Writing emits just that one member.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Collections
import com.squareup.moshi.internal.Util

public class RequestV5BodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RequestV5Body>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hashes")

  /**
   * Map keys travel as JSON object names, and the Moshi map adapter turns them back into Int, so
   * {"7":"ab"} reads as 7 to "ab".
   */
  private val hashesAdapter: JsonAdapter<Map<Int, String>> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, Int::class.javaObjectType, String::class.java), Collections.emptySet(), "hashes")

  public override fun fromJson(reader: JsonReader): RequestV5Body {
    var hashes: Map<Int, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "hashes" key overwrites the earlier value, so the last one wins.
        0 -> hashes = hashesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashes", "hashes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RequestV5Body(
        hashes = hashes ?: throw Util.missingProperty("hashes", "hashes", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RequestV5Body?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hashes")
    hashesAdapter.toJson(writer, value_.hashes)
    writer.endObject()
  }

  /**
   * Capacity 35 is the length of "GeneratedJsonAdapter(RequestV5Body)": 21 prefix characters, 13
   * for the name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RequestV5Body").append(')')
  }
}
