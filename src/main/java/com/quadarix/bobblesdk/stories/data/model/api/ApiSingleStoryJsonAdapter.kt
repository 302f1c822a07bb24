/*
 * Converts ApiSingleStory to and from JSON with Moshi, handing each field's value to its own
 * adapter. Reading walks one JSON object and matches each key against a fixed list of names.
 * Writing emits all five keys in a fixed order. "story" must be present and non-null, while the
 * four list fields may be absent or null.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.squareup.moshi.internal.Util

class ApiSingleStoryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSingleStory>() {
  /**
   * The position of each name here is the index selectName returns, so it must match the numbered
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("story",
      "characters", "accessories", "expressions", "wigs")

  private val storyAdapter: JsonAdapter<ApiStory> = moshi.adapter(ApiStory::class.java,
      emptySet(), "story")

  /**
   * The list adapters are typed as nullable, so a JSON null for a list field is stored as null
   * rather than rejected.
   */
  private val charactersAdapter: JsonAdapter<List<ApiMascotHeadStory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiMascotHeadStory::class.java),
      emptySet(), "characters")

  private val accessoriesAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java),
      emptySet(), "accessories")

  private val expressionsAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
      emptySet(), "expressions")

  private val wigsAdapter: JsonAdapter<List<Wig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
      "wigs")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ApiSingleStory").append(')') }

  override fun fromJson(reader: JsonReader): ApiSingleStory {
    var story: ApiStory? = null
    var characters: List<ApiMascotHeadStory>? = null
    var accessories: List<Accessory>? = null
    var expressions: List<Expression>? = null
    var wigs: List<Wig>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Any key that is not in the options list comes back as -1. If a key repeats, the later
      // value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          story = storyAdapter.fromJson(reader)
          // This rejects an explicit JSON null for "story" right away; an absent "story" is only
          // caught after the loop.
          if (story == null) {
            throw Util.unexpectedNull("story", "story", reader)
          }
        }
        1 -> characters = charactersAdapter.fromJson(reader)
        2 -> accessories = accessoriesAdapter.fromJson(reader)
        3 -> expressions = expressionsAdapter.fromJson(reader)
        4 -> wigs = wigsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped along with the name so that the reader stays on the next key;
          // skipping only the name would misalign the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "story" never appeared, this throws. Lists that never appeared stay null.
    return ApiSingleStory(
        story = story ?: throw Util.missingProperty("story", "story", reader),
        characters = characters,
        accessories = accessories,
        expressions = expressions,
        wigs = wigs
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiSingleStory?) {
    // Null is refused here; callers that need null output must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("story")
    storyAdapter.toJson(writer, value_.story)
    // Each list is passed to its adapter as it is, so the key is written even when the list is
    // null.
    writer.name("characters")
    charactersAdapter.toJson(writer, value_.characters)
    writer.name("accessories")
    accessoriesAdapter.toJson(writer, value_.accessories)
    writer.name("expressions")
    expressionsAdapter.toJson(writer, value_.expressions)
    writer.name("wigs")
    wigsAdapter.toJson(writer, value_.wigs)
    writer.endObject()
  }
}
