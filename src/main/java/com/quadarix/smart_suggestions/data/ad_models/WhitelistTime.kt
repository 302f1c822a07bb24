package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.Time
import com.quadarix.bobblesdk.core.utils.parseOrNull
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@JsonClass(generateAdapter = true)
data class WhitelistTime(
  @Time
  val startTime: Date?,
  @Time
  val endTime: Date?
) {
  /**
   * Seconds and the date are dropped, e.g. 9:05 becomes "9:5" and parses as 09:05 on the parser's
   * base day.
   */
  private fun currentTime(): Date? {
    val calendar = Calendar.getInstance()
    val currentHour = calendar[Calendar.HOUR_OF_DAY].toString()
    val currentMinute =
        calendar[Calendar.MINUTE].toString()
    return SimpleDateFormat("HH:mm", Locale.ENGLISH).parseOrNull("$currentHour:$currentMinute")
  }

  // True when the current time can't be read, a bound is missing, or the time lies strictly between the bounds
  fun isWithinWindow(): Boolean {
    val currentTime = currentTime() ?: return true
    val tStart = startTime
    val tEnd = endTime
    // Both bounds are exclusive, and a window whose start is after its end never matches.
    return ((tStart == null || tEnd == null)
        || (currentTime.after(tStart) && currentTime.before(tEnd)))
  }
}
