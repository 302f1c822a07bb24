/*
 * Converts @Time Date values to and from "HH:mm" strings. Parsed Dates hold only the hour and
 * minute on the epoch date in the default zone, and null or failing input gives null.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeAdapter {
  private val timeFormat: SimpleDateFormat by lazy {
    SimpleDateFormat("HH:mm", Locale.ENGLISH)
  }

  @FromJson
  @Time
  fun fromJson(timeString: String?): Date? {
    return runCatching {
      timeString?.let { timeFormat.parse(it) }
    }.getOrNull()
  }

  @ToJson
  fun toJson(@Time time: Date?): String? {
    return runCatching {
      time?.let { timeFormat.format(it) }
    }.getOrNull()
  }
}
