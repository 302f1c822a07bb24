/*
 * Reads and writes a BobbleAdItem as JSON with five keys. Four are the constructor values
 * campaignAdModel, priority, placementId and apiRequestIdentifier, and the fifth is the mutable
 * titleShown. fromJson collects the values and builds the item once the object ends, then applies
 * titleShown afterward because the constructor does not take it. @Transient properties are never
 * read or written, so items come back with their defaults, and fields derived from campaignAdModel
 * are recomputed.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.squareup.moshi.internal.Util

public class BobbleAdItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BobbleAdItem>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("campaignAdModel", "priority", "placementId",
      "apiRequestIdentifier", "titleShown")

  private val campaignAdModelAdapter: JsonAdapter<CampaignAdModel> =
      moshi.adapter(CampaignAdModel::class.java, emptySet(), "campaignAdModel")

  private val priorityAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "priority")

  /**
   * Shared by placementId and apiRequestIdentifier, which are both non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "placementId")

  private val titleShownAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "titleShown")

  override fun fromJson(reader: JsonReader): BobbleAdItem {
    var campaignAdModel: CampaignAdModel? = null
    var priority: Int? = null
    var placementId: String? = null
    var apiRequestIdentifier: String? = null
    var titleShown: String? = null
    // Distinguishes a titleShown key absent from the JSON from one present with a null value.
    var titleShown_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // For the four required keys, an explicit null throws unexpectedNull here. An absent key
        // throws missingProperty only after the whole object has been read.
        0 -> campaignAdModel =
            campaignAdModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("campaignAdModel",
            "campaignAdModel", reader)
        1 -> priority = priorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority",
            reader)
        2 -> placementId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placementId",
            "placementId", reader)
        3 -> apiRequestIdentifier =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiRequestIdentifier",
            "apiRequestIdentifier", reader)
        4 -> {
          titleShown = titleShownAdapter.fromJson(reader)
          titleShown_set = true
        }
      }
    }
    reader.endObject()
    // Example: {"priority":1} reads through endObject and then fails on the first missing
    // property, campaignAdModel.
    var result = BobbleAdItem(
      campaignAdModel = campaignAdModel ?: throw Util.missingProperty("campaignAdModel", "campaignAdModel", reader),
      priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
      placementId = placementId ?: throw Util.missingProperty("placementId",
          "placementId", reader),
      apiRequestIdentifier = apiRequestIdentifier ?: throw Util.missingProperty("apiRequestIdentifier",
          "apiRequestIdentifier", reader)
    )
    // apply changes and returns the same instance, so result still refers to the object just
    // built.
    result = if (titleShown_set) {
      result.apply { this.titleShown = titleShown }
    } else {
      result
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: BobbleAdItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("campaignAdModel")
    campaignAdModelAdapter.toJson(writer, value_.campaignAdModel)
    writer.name("priority")
    priorityAdapter.toJson(writer, value_.priority)
    writer.name("placementId")
    stringAdapter.toJson(writer, value_.placementId)
    writer.name("apiRequestIdentifier")
    stringAdapter.toJson(writer, value_.apiRequestIdentifier)
    // The name is always written, even when titleShown is null.
    writer.name("titleShown")
    titleShownAdapter.toJson(writer, value_.titleShown)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BobbleAdItem").append(')') }
}
