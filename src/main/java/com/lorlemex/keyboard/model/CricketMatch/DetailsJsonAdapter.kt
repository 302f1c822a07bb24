/*
 * Converts Details to and from a JSON object with keys teamId, playerName and imageUrl, and one
 * nullable String adapter from the supplied Moshi handles all three. fromJson reads the keys in
 * any order, keeps the last value seen for a repeated key and leaves a missing key null. toJson
 * always writes all three keys, emitting JSON null for null properties, and rejects a null
 * Details.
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
public class DetailsJsonAdapter(moshi: Moshi) : JsonAdapter<Details>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("teamId", "playerName",
      "imageUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "teamId")

  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Details").append(')') }

  public override fun fromJson(reader: JsonReader): Details {
      var teamId: String? = null
      var playerName: String? = null
      var imageUrl: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> teamId = nullableStringAdapter.fromJson(reader)
              1 -> playerName = nullableStringAdapter.fromJson(reader)
              2 -> imageUrl = nullableStringAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // Skipping the value as well leaves the reader at the next name, so the loop
                  // stays aligned with the object's entries.
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      return Details(
          teamId = teamId,
          playerName = playerName,
          imageUrl = imageUrl
      )
  }

  @Suppress("UNUSED_PARAMETER")
  public override fun toJson(writer: JsonWriter, value: Details?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("teamId")
      nullableStringAdapter.toJson(writer, value.teamId)
      writer.name("playerName")
      nullableStringAdapter.toJson(writer, value.playerName)
      writer.name("imageUrl")
      nullableStringAdapter.toJson(writer, value.imageUrl)
      writer.endObject()
  }
}
