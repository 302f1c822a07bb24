/*
 * Reads and writes ContentSuggestionApi.ContentSuggestionsV3DTO as a JSON object with seven keys,
 * handing each value to an element adapter obtained from Moshi at construction. fromJson collects
 * the values into locals and records in a bitmask whether redirectionDetails was present. That
 * mask decides between calling the plain constructor and calling Kotlin's default-arguments
 * constructor, which is looked up by reflection once and cached. toJson writes the seven keys back
 * in a fixed order.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.model.ContentType
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter
import java.lang.reflect.Constructor

class ContentSuggestionApi_ContentSuggestionsV3DTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ContentSuggestionApi.ContentSuggestionsV3DTO>() {
  /**
   * Filled on the first read that lacks redirectionDetails and reused afterwards; volatile so that
   * a reference stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<ContentSuggestionApi.ContentSuggestionsV3DTO>? = null

  /**
   * selectName returns a key's position in this list, so the order here must match the case
   * indices 0 to 6 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accessories",
      "contents", "expressions", "wigs", "characters", "redirectionDetails", "nextToken")

  private val accessoriesAdapter: JsonAdapter<List<Accessory>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java), emptySet(),
      "accessories")

  private val contentsAdapter: JsonAdapter<List<ContentType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentType::class.java),
      emptySet(), "contents")

  private val expressionsAdapter: JsonAdapter<List<Expression>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
      emptySet(), "expressions")

  private val wigsAdapter: JsonAdapter<List<Wig>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
      "wigs")

  private val charactersAdapter: JsonAdapter<List<ApiMascotHeadStory>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiMascotHeadStory::class.java),
      emptySet(), "characters")

  /**
   * The StringWrapper annotation is passed as a qualifier, so Moshi resolves the adapter
   * registered for that qualifier rather than a plain adapter for StringWrapperPojo.
   */
  private val redirectionDetailsAdapter: JsonAdapter<StringWrapperAdapter.StringWrapperPojo?>
      = moshi.adapter(StringWrapperAdapter.StringWrapperPojo::class.java, setOf(StringWrapper()
      ), "redirectionDetails")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextToken")

  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("ContentSuggestionApi.ContentSuggestionsV3DTO").append(')')
       }

  override fun fromJson(reader: JsonReader): ContentSuggestionApi.ContentSuggestionsV3DTO {
    var accessories: List<Accessory>? = null
    var contents: List<ContentType>? = null
    var expressions: List<Expression>? = null
    var wigs: List<Wig>? = null
    var characters: List<ApiMascotHeadStory>? = null
    var redirectionDetails: StringWrapperAdapter.StringWrapperPojo? = null
    var nextToken: String? = null
    // All 32 bits start set, and a set bit tells the default-arguments constructor to use the
    // declared default. Only bit 5, for redirectionDetails, is ever cleared; the other keys leave
    // the mask alone, so a missing list stays null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> accessories = accessoriesAdapter.fromJson(reader)
        1 -> contents = contentsAdapter.fromJson(reader)
        2 -> expressions = expressionsAdapter.fromJson(reader)
        3 -> wigs = wigsAdapter.fromJson(reader)
        4 -> characters = charactersAdapter.fromJson(reader)
        5 -> {
          redirectionDetails = redirectionDetailsAdapter.fromJson(reader)
          // Cleared even when the JSON value is null, so an explicit null reaches the object as
          // null instead of the default.
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> nextToken = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // 0xffffffdf is -1 with only bit 5 cleared, meaning redirectionDetails was read, so every
    // argument is known and the constructor is called directly.
    if (mask0 == 0xffffffdf.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ContentSuggestionApi.ContentSuggestionsV3DTO(
        accessories = accessories,
        contents = contents,
        expressions = expressions,
        wigs = wigs,
        characters = characters,
        redirectionDetails = redirectionDetails,
        nextToken = nextToken
      )
    } else {
      // Example: a response without redirectionDetails leaves mask0 at -1, so this path fills
      // redirectionDetails from its declared default. The parameters are the seven field types, an
      // Int for the mask and the marker class.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<ContentSuggestionApi.ContentSuggestionsV3DTO> =
          this.constructorRef ?:
          ContentSuggestionApi.ContentSuggestionsV3DTO::class.java.getDeclaredConstructor(MutableList::class.java,
              MutableList::class.java, MutableList::class.java, MutableList::class.java,
              MutableList::class.java, StringWrapperAdapter.StringWrapperPojo::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
      // mask0 tells the constructor which arguments to replace with defaults; the trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          accessories,
          contents,
          expressions,
          wigs,
          characters,
          redirectionDetails,
          nextToken,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected, so callers needing null output wrap this adapter with nullSafe().
   * Every key is written, in options order, through the same adapters fromJson uses.
   */
  override fun toJson(writer: JsonWriter, value: ContentSuggestionApi.ContentSuggestionsV3DTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accessories")
    accessoriesAdapter.toJson(writer, value.accessories)
    writer.name("contents")
    contentsAdapter.toJson(writer, value.contents)
    writer.name("expressions")
    expressionsAdapter.toJson(writer, value.expressions)
    writer.name("wigs")
    wigsAdapter.toJson(writer, value.wigs)
    writer.name("characters")
    charactersAdapter.toJson(writer, value.characters)
    writer.name("redirectionDetails")
    redirectionDetailsAdapter.toJson(writer, value.redirectionDetails)
    writer.name("nextToken")
    nullableStringAdapter.toJson(writer, value.nextToken)
    writer.endObject()
  }
}
