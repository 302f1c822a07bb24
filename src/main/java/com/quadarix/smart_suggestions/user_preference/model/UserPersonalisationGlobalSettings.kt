/*
 * Carries the global personalisation switch, the cluster timing in seconds and the list of scoring
 * buckets, with defaults so that an empty or partial JSON object still produces complete settings.
 * The JSON keys for the two timing fields drop the InSec suffix through @Json, so its adapter
 * reads clustersLastUpdatedTime into clustersLastUpdatedTimeInSec.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The defaults are: disabled, last update 0, cool-down 24 * 60 * 60 = 86400 seconds, and the five
 * buckets below.
 */
@JsonClass(generateAdapter = true)
data class UserPersonalisationGlobalSettings(
    val enable: Boolean = false,
    @Json(name = "clustersLastUpdatedTime")
    val clustersLastUpdatedTimeInSec: Long = 0L,
    @Json(name = "clustersApiCoolDownTime")
    val clustersApiCoolDownTimeInSec: Long = 24 * 60 * 60L,
    val buckets: List<Bucket> = DEFAULT_BUCKETS,
) {
    /**
     * The default bucket list is built once and shared by every instance that relies on the
     * default.
     */
    companion object {

        /**
         * Each divisor carries an f suffix, so 3 / 20f is float division giving 0.15 rather than
         * the integer 0; likewise 1 / 10f is 0.1, 1 / 20f is 0.05, 3 / 60f is 0.05 and 1 / 25f is
         * 0.04. Durations are in seconds: 1 * 60 * 60L is 3600, app_click uses 60 and trending
         * uses 86400. Only server_driven sets a sync interval, 86400, and a reset cool-down, 7 *
         * 24 * 60 * 60 = 604800, both as Int.
         */
        private val DEFAULT_BUCKETS = listOf(
            Bucket(
                name = "app_install",
                weightage = 2F,
                decayLogic = DecayLogic(
                    type = "exponential",
                    durationInSec = 1 * 60 * 60L,
                    value = (3 / 20f)
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 10f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 20f
                ),
            ),

            Bucket(
                name = "server_driven",
                syncIntervalInSec = 1 * 24 * 60 * 60,
                serverDrivenResetCoolDownTimeInSec = 7 * 24 * 60 * 60,
                weightage = 2F,
                decayLogic = DecayLogic(
                    type = "exponential",
                    durationInSec = 1 * 60 * 60L,
                    value = (3 / 60f)
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 10f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 10f
                ),
            ),

            Bucket(
                name = "app_click",
                weightage = 1F,
                decayLogic = DecayLogic(
                    type = "exponential",
                    durationInSec = 1 * 60L,
                    value = 0.007f
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 10f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 10f
                ),
            ),

            Bucket(
                name = "suggested_app",
                weightage = 1F,
                decayLogic = DecayLogic(
                    type = "exponential",
                    durationInSec = 1 * 60 * 60L,
                    value = (3 / 60f)
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 10f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 10f
                ),
            ),

            Bucket(
                name = "trending",
                weightage = 1F,
                decayLogic = DecayLogic(
                    type = "linear",
                    durationInSec = 1 * 24 * 60 * 60L,
                    value = 0.0333f
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 10f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 1 / 25f
                ),
            ),
        )
    }
}
