/*
 * Maps Long epoch millis qualified with @DateTimeNullable to and from "yyyy-MM-dd HH:mm:ss"
 * strings in UTC; null or unparseable input gives null.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeNullableAdapter {
  private val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

  init {
    // Fixing UTC keeps results independent of the device zone: "1970-01-01 00:00:10" parses to
    // 10000.
    format.timeZone = TimeZone.getTimeZone("UTC")
  }

  @FromJson
  @DateTimeNullable
  fun fromJson(formattedTime: String?): Long? {
    return runCatching {
      formattedTime?.let { format.parse(it)?.time }
    }.getOrNull()
  }

  @ToJson
  fun toJson(@DateTimeNullable timeInMillis: Long?): String? {
    return runCatching {
      timeInMillis?.let { format.format(Date(it)) }
    }.getOrNull()
  }
}
