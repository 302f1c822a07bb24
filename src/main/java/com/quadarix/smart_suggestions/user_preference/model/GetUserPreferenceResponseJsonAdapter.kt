/*
 * Parses and writes GetUserPreferenceResponse under the single key "preferredClusters", using a
 * Moshi map adapter for the string-to-float entries. Unlike the cluster response, a JSON null for
 * that key is rejected. A missing key falls back to the declared empty map through the
 * default-argument constructor.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetUserPreferenceResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetUserPreferenceResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("preferredClusters")

  private val preferredClustersAdapter: JsonAdapter<Map<String, Float>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Float::class.javaObjectType), emptySet(), "preferredClusters")

  /**
   * Cached reflective constructor; volatile, so a reference stored by one thread is seen by
   * others.
   */
  @Volatile
  private var constructorRef: Constructor<GetUserPreferenceResponse>? = null

  override fun fromJson(reader: JsonReader): GetUserPreferenceResponse {
    var preferredClusters: Map<String, Float>? = null
    // All bits start set; clearing bit 0 marks that the key was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // For example, {"preferredClusters":null} throws here, and
          // {"preferredClusters":{"a":0.5}} gives a one-entry map.
          preferredClusters = preferredClustersAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("preferredClusters", "preferredClusters",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // The cast holds because bit 0 is cleared only after a non-null map has been assigned.
      return GetUserPreferenceResponse(preferredClusters as Map<String, Float>)
    } else {
      val localConstructor: Constructor<GetUserPreferenceResponse> = this.constructorRef ?:
          GetUserPreferenceResponse::class.java.getDeclaredConstructor(Map::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // Passing mask -1 with a null map makes the constructor use emptyMap(), as for input {}.
      return localConstructor.newInstance(preferredClusters, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: GetUserPreferenceResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("preferredClusters")
    preferredClustersAdapter.toJson(writer, value.preferredClusters)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("GetUserPreferenceResponse").append(')') }
}
