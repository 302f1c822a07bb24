/*
 * Date helpers that format and parse with SimpleDateFormat while swallowing errors, and that test
 * whether now falls inside a time-of-day or calendar-date range.
 */
@file:JvmName("DateUtilsKt")

package com.quadarix.bobblesdk.core.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("SimpleDateFormat")
fun currentDate(): String {
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    return formatter.format(Date())
}

fun SimpleDateFormat.formatOrNull(date: Date?): String? {
    return runCatching { date?.let { format(it) } }.getOrNull()
}

fun SimpleDateFormat.parseOrNull(time: String?): Date? {
    // Null or empty input returns null without calling parse, and parse failures also become null.
    return runCatching { if (time.isNullOrEmpty().not()) parse(time) else null  }.getOrNull()
}

fun isTimeInRange(startTime: String, endTime: String): Boolean {
    try {
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)
        val current = simpleDateFormat.format(Date())
        // Zero-padded HH:mm strings sort like times, so text comparison works: 09:05 lies between
        // 09:00 and 17:30. Both ends are inclusive.
        return (current >= startTime && current <= endTime)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

fun isDateWithInRange(startDate: String, endDate: String): Boolean {
    try {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        // Formatting and then parsing drops the time of day, so today becomes midnight and can
        // equal a start or end date exactly. Both ends count as inside.
        val currentDate = sdf.parse(sdf.format(Date()))
        val sDate = sdf.parse(startDate)
        val eDate = sdf.parse(endDate)
        if ((currentDate != null && currentDate.after(sDate) && currentDate.before(eDate))
            || currentDate == sDate || currentDate == eDate
        ) {
            return true
        }
    } catch (_: Exception) {
    }
    return false
}
