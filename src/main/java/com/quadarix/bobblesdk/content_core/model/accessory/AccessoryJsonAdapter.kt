/*
 * Reads and writes Accessory as a JSON object through Moshi, with one key per property under the
 * same name. fromJson goes through the object's keys and matches each to an index in the options
 * table. It passes the value to the delegate adapter for that field, skips unknown keys and leaves
 * absent ones null. toJson writes the eight keys in a fixed order. Delegate adapters are looked up
 * once, at construction, so nested Images and Info are handled by their own adapters.
 */
package com.quadarix.bobblesdk.content_core.model.accessory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
  "JAGGED_ARRAY_LITERALS",
  "REDUNDANT_PROJECTION",
  "UNCHECKED_CAST",
  "DEPRECATION"
)
class AccessoryJsonAdapter(moshi: Moshi) : JsonAdapter<Accessory>() {
  /**
   * The position of each name here is the index that fromJson's when matches on. Reordering this
   * list without changing the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("disableFaceComponents", "gender", "id", "images", "info", "name",
      "previewImageURL", "type")

  /**
   * disableFaceComponents is typed Any, so Moshi's default object adapter builds its value as
   * maps, lists, strings, booleans or doubles, depending on the JSON.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "disableFaceComponents")

  /**
   * This one String adapter serves gender, name, previewImageURL and type. The "gender" argument
   * is only a label.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "gender")

  /**
   * The boxed Integer type gives Moshi's null-safe int adapter, so a JSON null for id becomes a
   * Kotlin null instead of an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableImagesAdapter: JsonAdapter<Images?> = moshi.adapter(Images::class.java,
      emptySet(), "images")

  private val nullableInfoAdapter: JsonAdapter<Info?> = moshi.adapter(Info::class.java, emptySet(),
      "info")

  /**
   * 31 is the exact length of "GeneratedJsonAdapter(Accessory)".
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Accessory").append(')') }

  override fun fromJson(reader: JsonReader): Accessory {
    var disableFaceComponents: Any? = null
    var gender: String? = null
    var id: Int? = null
    var images: Images? = null
    var info: Info? = null
    var name: String? = null
    var previewImageURL: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching name in options, or -1 when the name is not
      // in the table.
      when (reader.selectName(options)) {
        0 -> disableFaceComponents = nullableAnyAdapter.fromJson(reader)
        1 -> gender = nullableStringAdapter.fromJson(reader)
        2 -> id = nullableIntAdapter.fromJson(reader)
        3 -> images = nullableImagesAdapter.fromJson(reader)
        4 -> info = nullableInfoAdapter.fromJson(reader)
        5 -> name = nullableStringAdapter.fromJson(reader)
        6 -> previewImageURL = nullableStringAdapter.fromJson(reader)
        7 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value unread. skipValue also consumes nested objects
          // and arrays, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so an empty object {} yields an Accessory with all eight properties
    // null.
    return Accessory(
        disableFaceComponents = disableFaceComponents,
        gender = gender,
        id = id,
        images = images,
        info = info,
        name = name,
        previewImageURL = previewImageURL,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value_: Accessory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // With a default JsonWriter, null properties are dropped together with their names;
    // serializeNulls keeps them.
    writer.name("disableFaceComponents")
    nullableAnyAdapter.toJson(writer, value_.disableFaceComponents)
    writer.name("gender")
    nullableStringAdapter.toJson(writer, value_.gender)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("images")
    nullableImagesAdapter.toJson(writer, value_.images)
    writer.name("info")
    nullableInfoAdapter.toJson(writer, value_.info)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("previewImageURL")
    nullableStringAdapter.toJson(writer, value_.previewImageURL)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
