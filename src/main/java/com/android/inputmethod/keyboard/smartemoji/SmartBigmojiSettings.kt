/*
 * Nullable top-level config combining an enable flag, two integer limits, a KbSetting and Setting
 * entries.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmartBigmojiSettings(
    val enable: Boolean?,
    val maxSessions: Int?,
    val autoDismissIntervalInSec: Int?,
    val kbSetting: KbSetting?,
    val settings: List<Setting?>?,
)
