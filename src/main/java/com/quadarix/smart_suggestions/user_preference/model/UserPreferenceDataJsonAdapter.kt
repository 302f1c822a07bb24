/*
 * Converts UserPreferenceData to and from a JSON object with one required key, preferences, whose
 * value is an object of objects. A single adapter, which Moshi builds from the nested
 * parameterized type, handles the outer map, the inner maps and each PreferenceProperties.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket

class UserPreferenceDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserPreferenceData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("preferences")

  /**
   * MutableMap::class.java and Map::class.java are both java.util.Map, so the runtime type matches
   * the declared read-only Map property.
   */
  private val preferencesAdapter: JsonAdapter<Map<String,
      Map<String, UserPreferenceBucket.PreferenceProperties>>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Types.newParameterizedType(MutableMap::class.java, String::class.java,
      UserPreferenceBucket.PreferenceProperties::class.java)), emptySet(), "preferences")

  override fun fromJson(reader: JsonReader): UserPreferenceData {
    var preferences: Map<String, Map<String, UserPreferenceBucket.PreferenceProperties>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> preferences = preferencesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preferences",
            "preferences", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing preferences key throws, while an empty object {} for it still yields an empty map.
    return UserPreferenceData(
        preferences = preferences ?: throw Util.missingProperty("preferences", "preferences",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UserPreferenceData?) {
    // Writing null throws instead of emitting JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("preferences")
    preferencesAdapter.toJson(writer, value.preferences)
    writer.endObject()
  }

  /**
   * 40 is the exact length of GeneratedJsonAdapter(UserPreferenceData).
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UserPreferenceData").append(')')
      }
}
