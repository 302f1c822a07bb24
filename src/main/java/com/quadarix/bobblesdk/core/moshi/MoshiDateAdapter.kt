/*
 * Converts @MoshiDate Date values to and from "yyyy-MM-dd" strings. Null stays null, and a parse
 * or format failure is logged through BobbleCoreSDK.appController and returns null instead of
 * throwing.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

const val TAG = "MoshiDateAdapter"

class MoshiDateAdapter {
  /**
   * No time zone is set, so parsing yields midnight in the JVM default zone, and the format is
   * created on first use.
   */
  private val dateFormat: SimpleDateFormat by lazy {
    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
  }

  @FromJson
  @MoshiDate
  fun fromJson(dateString: String?): Date? {
    return runCatching {
      dateString?.let { dateFormat.parse(it) }
    }.onFailure {
      BobbleCoreSDK.appController.logException(TAG, it)
    }.getOrNull()
  }

  @ToJson
  fun toJson(@MoshiDate moshiDate: Date?): String? {
    return runCatching {
      moshiDate?.let { dateFormat.format(it) }
    }.onFailure {
      BobbleCoreSDK.appController.logException(TAG, it)
    }.getOrNull()
  }
}
