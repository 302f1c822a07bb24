/*
 * Converts StatTeam to and from a JSON object with keys id and value, and one nullable String
 * adapter reads and writes both. fromJson scans the object once and matches each key by its index
 * in the options table. Missing keys stay null, and unknown keys are skipped along with their
 * values. toJson writes both keys every time, including nulls, and throws on a null StatTeam
 * unless the adapter is wrapped with nullSafe().
 */
package com.lorlemex.keyboard.model.CricketMatch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "",
        "USELESS_CAST", "UNCHECKED_CAST", "RedundantVisibilityModifier",
        "RedundantUnitReturnType", "LocalVariableName", "REDUNDANT_PROJECTION",
        "DEPRECATED_JAVA_ANNOTATION", "KotlinRedundantDiagnosticSuppress", "DEPRECATION")
public class StatTeamJsonAdapter(moshi: Moshi) : JsonAdapter<StatTeam>() {
  /**
   * Index 0 is id and 1 is value; reordering these names would swap the fields that fromJson
   * assigns.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("StatTeam").append(')') }

  public override fun fromJson(reader: JsonReader): StatTeam {
      var id: String? = null
      var value: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> id = nullableStringAdapter.fromJson(reader)
              1 -> value = nullableStringAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // For example, {"value":"5","extra":1} yields StatTeam(id = null, value = "5").
      return StatTeam(
          id = id,
          value = value
      )
  }

  @Suppress("UNUSED_PARAMETER")
  public override fun toJson(writer: JsonWriter, value: StatTeam?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      nullableStringAdapter.toJson(writer, value.id)
      writer.name("value")
      nullableStringAdapter.toJson(writer, value.value)
      writer.endObject()
  }
}
