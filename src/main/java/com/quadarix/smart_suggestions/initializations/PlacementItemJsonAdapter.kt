/*
 * Converts PlacementItem to and from a JSON object with Moshi. fromJson matches the keys
 * "packages" and "adsSettings" by option index, hands each value to a nested adapter, and skips
 * other keys. It builds the item with an empty map when packages is absent. toJson writes both
 * keys every time.
 */
package com.quadarix.smart_suggestions.initializations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig

class PlacementItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlacementItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("packages",
      "adsSettings")

  /**
   * Uses a parameterized type so the adapter keeps the String key and value types that a bare Map
   * class would lose.
   */
  private val packageListsAdapter: JsonAdapter<Map<String, String>> =
          moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
          String::class.java), emptySet(), "packageLists")

  private val velviTecConfigAdapter: JsonAdapter<VelviTecConfig?> =
          moshi.adapter(VelviTecConfig::class.java, emptySet(), "velviTecConfig")

  override fun fromJson(reader: JsonReader): PlacementItem {
    var packageLists: Map<String, String>? = null
    var velviTecConfig: VelviTecConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for "packages" throws, while a missing key becomes an empty map.
          packageLists = packageListsAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("packageLists", "packages", reader)
        }
        1 -> {
          // Unlike packages, a null adsSettings is accepted and kept as null, as is a missing one.
          velviTecConfig = velviTecConfigAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlacementItem(
        packageLists = packageLists ?: emptyMap(),
        velviTecConfig = velviTecConfig
    )
  }

  override fun toJson(writer: JsonWriter, value: PlacementItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("packages")
    packageListsAdapter.toJson(writer, value.packageLists)
    writer.name("adsSettings")
    velviTecConfigAdapter.toJson(writer, value.velviTecConfig)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PlacementItem").append(')') }
}
