/*
 * Reads and writes ClusterPostBody as a JSON object whose single key pkg is handled entirely by
 * the adapter Moshi supplies for a String-to-Int map qualified with EncryptedBase64.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.moshi.EncryptedBase64
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ClusterPostBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ClusterPostBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pkg")

  /**
   * Int::class.javaObjectType gives boxed Integer values, as a Map needs; the EncryptedBase64
   * qualifier makes Moshi choose the adapter registered for that annotation.
   */
  private val packageMapAdapter: JsonAdapter<Map<String, Int>> = moshi.adapter(
      Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType),
      setOf(EncryptedBase64()), "packageMap")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ClusterPostBody").append(')') }

  override fun fromJson(reader: JsonReader): ClusterPostBody {
    var packageMap: Map<String, Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The pkg key is required and has no default: an explicit null throws unexpectedNull here,
        // and a missing key throws missingProperty once the object ends. Unknown keys are skipped.
        0 -> packageMap = packageMapAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "packageMap", "pkg", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ClusterPostBody(
        packageMap = packageMap ?: throw Util.missingProperty("packageMap", "pkg", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ClusterPostBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pkg")
    packageMapAdapter.toJson(writer, value.packageMap)
    writer.endObject()
  }
}
