/*
 * Converts between JSON and WhitelistTime, reading startTime and endTime through a Date adapter
 * chosen for the Time qualifier. Both fields are optional: a missing key or a JSON null leaves the
 * bound null, which isWithinWindow treats as no restriction.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.moshi.Time
import java.util.Date

class WhitelistTimeJsonAdapter(moshi: Moshi) : JsonAdapter<WhitelistTime>() {
  private val options: JsonReader.Options = JsonReader.Options.of("startTime", "endTime")

  /**
   * Requesting the adapter with a Time annotation instance makes Moshi pick the adapter registered
   * for that qualifier, and the same instance parses both fields.
   */
  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, setOf(Time()), "startTime")

  override fun fromJson(reader: JsonReader): WhitelistTime {
    var startTime: Date? = null
    var endTime: Date? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // No null check, so a null from the date adapter is stored as-is.
          startTime = dateAdapter.fromJson(reader)
        }
        1 -> {
          endTime = dateAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    return WhitelistTime(
        startTime = startTime,
        endTime = endTime
    )
  }

  override fun toJson(writer: JsonWriter, value_: WhitelistTime?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startTime")
    dateAdapter.toJson(writer, value_.startTime)
    writer.name("endTime")
    dateAdapter.toJson(writer, value_.endTime)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WhitelistTime").append(')')
  }
}
