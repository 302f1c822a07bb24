package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads [DateTime] values from ISO-8601 UTC text ("2024-01-31T10:20:30.000Z", with or without the
 * milliseconds, or "2024-01-31 10:20:30") and writes them as ISO-8601 with milliseconds.
 */
class DateTimeAdapter {
  private val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss")

  private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.ENGLISH).apply {
    timeZone = TimeZone.getTimeZone("UTC")
  }

  @FromJson
  @DateTime
  fun fromJson(formattedTime: String?): Long? {
    if (formattedTime == null) return null
    for (pattern in patterns) {
      runCatching { format(pattern).parse(formattedTime)?.time }.getOrNull()?.let { return it }
    }
    return null
  }

  @ToJson
  fun toJson(@DateTime timeInMillis: Long?): String? = timeInMillis?.let { format(patterns[0]).format(Date(it)) }
}
