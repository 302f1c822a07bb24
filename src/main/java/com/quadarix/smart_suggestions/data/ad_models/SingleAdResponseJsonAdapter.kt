/*
 * Converts SingleAdResponse to and from a JSON object holding one "ad" member. In both directions
 * its value goes to whatever adapter Moshi supplies for CampaignAdModel, so the ad's own fields
 * and rules live there. This adapter only requires that "ad" is present and non-null, and it
 * ignores other members.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Collections
import com.squareup.moshi.internal.Util

public class SingleAdResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SingleAdResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ad")

  /**
   * Looked up once at construction and reused for every read and write.
   */
  private val adAdapter: JsonAdapter<CampaignAdModel> =
      moshi.adapter(CampaignAdModel::class.java, Collections.emptySet(), "ad")

  public override fun fromJson(reader: JsonReader): SingleAdResponse {
    var ad: CampaignAdModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null ad value throws unexpectedNull, and a repeated "ad" key replaces the earlier one.
        0 -> ad = adAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("ad", "ad", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached after the object closes, so an input like {} throws missingProperty instead of
    // building a response.
    return SingleAdResponse(
        ad = ad ?: throw Util.missingProperty("ad", "ad", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, response: SingleAdResponse?) {
    if (response == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ad")
    adAdapter.toJson(writer, response.ad)
    writer.endObject()
  }

  /**
   * 38 = 21 prefix characters + 16 for "SingleAdResponse" + 1.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SingleAdResponse").append(')')
  }
}
