/*
 * Reads and writes GetClusterResponse as a JSON object whose only known key is "clstlist", handing
 * each list element to the ClusterInfo adapter that Moshi supplies. fromJson records in a bitmask
 * whether the key appeared. It then either calls the constructor directly or goes through the
 * Kotlin default-argument constructor, so an absent key yields the declared empty list.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.user_preference.model.GetClusterResponse.ClusterInfo
import java.lang.reflect.Constructor

class GetClusterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetClusterResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("clstlist")

  private val clustersAdapter: JsonAdapter<List<ClusterInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ClusterInfo::class.java),
      emptySet(), "clusters")

  @Volatile
  private var constructorRef: Constructor<GetClusterResponse>? = null

  override fun fromJson(reader: JsonReader): GetClusterResponse {
    var clusters: List<ClusterInfo>? = null
    // Bit 0 stays set until "clstlist" is read; a set bit tells the default-argument constructor
    // to use the declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // There is no null check because the property is nullable: {"clstlist":null} gives
          // clusters = null, while {} gives an empty list.
          clusters = clustersAdapter.fromJson(reader)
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
      return GetClusterResponse(clusters)
    } else {
      // The constructor is looked up by reflection when first needed and then cached; the extra
      // Int is the mask, and the marker argument is passed as null.
      val localConstructor: Constructor<GetClusterResponse> = this.constructorRef ?:
          GetClusterResponse::class.java.getDeclaredConstructor(List::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      return localConstructor.newInstance(clusters, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: GetClusterResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clstlist")
    clustersAdapter.toJson(writer, value.clusters)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("GetClusterResponse").append(')') }
}
