/*
 * Converts ContentSuggestionsV2DTO to and from JSON with Moshi. Each field gets its own delegate
 * adapter from the shared Moshi instance, with list types built through
 * Types.newParameterizedType. fromJson gathers values into locals while walking the object once,
 * then calls the constructor. toJson writes the five keys in a fixed order. Only contents is
 * mandatory: it may be neither absent nor null, while the other four fields fall back to null.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.model.ContentType
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.squareup.moshi.internal.Util

/**
 * A JsonAdapter for [ContentSuggestionApi.ContentSuggestionsV2DTO] with Moshi.
 */
public class ContentSuggestionApi_ContentSuggestionsV2DTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContentSuggestionApi.ContentSuggestionsV2DTO>() {
  /**
   * Position in this list is the index selectName returns, so the when branches below must keep
   * the same order: 0 accessories through 4 nextToken.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accessories", "contents",
      "expressions", "wigs", "nextToken")

  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java),
      emptySet(), "accessories")

  /**
   * Unlike the other list adapters, this one is typed non-null to match the required contents
   * property.
   */
  private val listOfContentTypeAdapter: JsonAdapter<List<ContentType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentType::class.java),
      emptySet(), "contents")

  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
      emptySet(), "expressions")

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
      "wigs")

  /**
   * Used only for nextToken.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextToken")

  public override fun fromJson(reader: JsonReader): ContentSuggestionApi.ContentSuggestionsV2DTO {
    var accessories: List<Accessory>? = null
    var contents: List<ContentType>? = null
    var expressions: List<Expression>? = null
    var wigs: List<Wig>? = null
    var nextToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null and an absent key both leave accessories null. The same holds for
        // expressions, wigs and nextToken.
        0 -> accessories = nullableListOfAccessoryAdapter.fromJson(reader)
        1 -> {
          // An explicit null fails here while an absent key fails later at construction, so
          // {"contents": null} and {} produce different error messages.
          contents = listOfContentTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contents",
              "contents", reader)
        }
        2 -> expressions = nullableListOfExpressionAdapter.fromJson(reader)
        3 -> wigs = nullableListOfWigAdapter.fromJson(reader)
        4 -> nextToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped whole instead of failing the parse. For example, characters
          // or redirectionDetails in a V3-shaped payload are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Unlike V3, nothing checks for emptiness here, so contents = [] builds a valid V2 object.
    return ContentSuggestionApi.ContentSuggestionsV2DTO(
        accessories = accessories,
        contents = contents ?: throw Util.missingProperty("contents", "contents", reader),
        expressions = expressions,
        wigs = wigs,
        nextToken = nextToken
    )
  }

  /**
   * Keys are written in declaration order. Whether null values actually appear in the output
   * depends on the writer's serializeNulls setting.
   */
  public override
      fun toJson(writer: JsonWriter, value_: ContentSuggestionApi.ContentSuggestionsV2DTO?) {
    // A null DTO is rejected; wrap this adapter with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
    writer.name("contents")
    listOfContentTypeAdapter.toJson(writer, value_.contents)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value_.wigs)
    writer.name("nextToken")
    nullableStringAdapter.toJson(writer, value_.nextToken)
    writer.endObject()
  }

  public override
      /**
       * Names the adapter for debug output; the 66 only presizes the builder.
       */
      fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("ContentSuggestionApi.ContentSuggestionsV2DTO").append(')')
  }
}
