/*
 * Converts one ClusterInfo to and from a JSON object keyed "pkg" (integer package id) and "clst"
 * (map of cluster name to float score). Both keys are required: fromJson fails on a null value
 * while reading and on a missing key after the object closes. Unknown keys are skipped.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.user_preference.model.GetClusterResponse.ClusterInfo

class GetClusterResponse_ClusterInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ClusterInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pkg", "clst")

  private val packageIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "packageId")

  /**
   * Map values use the boxed Float type because map entries cannot hold primitives.
   */
  private val clustersAdapter: JsonAdapter<Map<String, Float>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Float::class.javaObjectType), emptySet(), "clusters")

  override fun fromJson(reader: JsonReader): ClusterInfo {
    var packageId: Int? = null
    var clusters: Map<String, Float>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index into options, or -1 for any other name; a repeated key simply
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> packageId = packageIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("packageId", "pkg", reader)
        1 -> clusters = clustersAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("clusters", "clst", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that is still null here means its key never appeared, so construction fails with
    // that JSON key named; for example, {"pkg":3} reports that "clst" is missing.
    return ClusterInfo(
        packageId = packageId ?: throw Util.missingProperty("packageId", "pkg", reader),
        clusters = clusters ?: throw Util.missingProperty("clusters", "clst", reader)
    )
  }

  /**
   * Writes both keys in the fixed order pkg then clst.
   */
  override fun toJson(writer: JsonWriter, value: ClusterInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pkg")
    packageIdAdapter.toJson(writer, value.packageId)
    writer.name("clst")
    clustersAdapter.toJson(writer, value.clusters)
    writer.endObject()
  }

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("GetClusterResponse.ClusterInfo").append(')')
      }
}
