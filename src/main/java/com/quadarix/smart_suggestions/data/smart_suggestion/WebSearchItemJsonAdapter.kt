/*
 * Reads and writes WebSearchItem as a JSON object with the keys suggestion, webSearchType,
 * placementId and titleShown. fromJson collects the keys in any order and builds the item from the
 * first three once the object ends. Only then does it assign titleShown, so that property is set
 * after construction. toJson writes all four keys, so titleShown survives a round trip.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes

class WebSearchItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WebSearchItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("suggestion", "webSearchType",
      "placementId", "titleShown")

  private val suggestionAdapter: JsonAdapter<WebSearchResult.Suggestion> =
      moshi.adapter(WebSearchResult.Suggestion::class.java, emptySet(), "suggestion")

  private val webSearchTypeAdapter: JsonAdapter<WebSearchTypes> =
      moshi.adapter(WebSearchTypes::class.java, emptySet(), "webSearchType")

  /**
   * Serves both placementId and titleShown, which are nullable, so a JSON null is stored as null
   * instead of throwing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "placementId")

  override fun toString(): String = "GeneratedJsonAdapter(WebSearchItem)"

  override fun fromJson(reader: JsonReader): WebSearchItem {
    var suggestion: WebSearchResult.Suggestion? = null
    var webSearchType: WebSearchTypes? = null
    var placementId: String? = null
    // The flag below tells an explicit null titleShown apart from an absent key, because both
    // leave this variable null.
    var titleShown: String? = null

    reader.beginObject()
    // titleShown is not a constructor property; it is only assigned when present in the JSON.
    var titleShownSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          suggestion = suggestionAdapter.fromJson(reader) ?: throw unexpectedNull("suggestion",
              "suggestion", reader)
        }
        1 -> {
          // An explicit null type throws, while an absent key falls back to ORDINARY_WEB_SEARCH
          // below.
          webSearchType = webSearchTypeAdapter.fromJson(reader) ?: throw
              unexpectedNull("webSearchType", "webSearchType", reader)
        }
        2 -> placementId = stringAdapter.fromJson(reader)
        3 -> {
          titleShown = stringAdapter.fromJson(reader)
          titleShownSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Suggestion is the only required key; without it missingProperty throws, whereas placementId
    // may be absent.
    val webSearchItem = WebSearchItem(
        suggestion = suggestion ?: throw missingProperty("suggestion", "suggestion", reader),
        webSearchType = webSearchType ?: WebSearchTypes.ORDINARY_WEB_SEARCH,
        placementId = placementId,
    )
    // Without this check, an absent key would overwrite the item's own titleShown with null.
    if (titleShownSet) {
      webSearchItem.titleShown = titleShown
    }
    return webSearchItem
  }

  /**
   * A null item throws instead of writing JSON null; wrapping the adapter with nullSafe() handles
   * nullable values.
   */
  override fun toJson(writer: JsonWriter, value: WebSearchItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggestion")
    suggestionAdapter.toJson(writer, value.suggestion)
    writer.name("webSearchType")
    webSearchTypeAdapter.toJson(writer, value.webSearchType)
    writer.name("placementId")
    stringAdapter.toJson(writer, value.placementId)
    writer.name("titleShown")
    stringAdapter.toJson(writer, value.titleShown)
    writer.endObject()
  }
}
