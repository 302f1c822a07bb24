/*
 * Describes how a value decays through a type, a period in seconds and an amount; toString renders
 * a readable summary.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.concurrent.TimeUnit

@JsonClass(generateAdapter = true)
data class DecayLogic(
    val type: String = "linear",
    @Json(name = "duration") val durationInSec: Long = TimeUnit.DAYS.toSeconds(1L),
    val value: Float = 0f
) {
    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 01:02:05, and hours
     * are not wrapped, so 86400 gives 24:00:00.
     */
    private fun formatDuration(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
    }

    /**
     * For example, linear with value 0.5 and the default duration reads Reduce 0.50 every
     * 24:00:00.
     */
    override fun toString(): String {
        return when (type) {
            "linear" -> {
                "Reduce ${String.format("%.2f", value)} every ${formatDuration(durationInSec)}"
            }

            "exponential" -> {
                "Reduce by ${String.format("%.2f", value)}% every ${formatDuration(durationInSec)}"
            }

            else -> "unknown $type"
        }
    }
}
