/*
 * Holds the personalisation and eCPM-ordering switches, their exploration percentages and an
 * impression cap; isEnabled is true when either switch is on.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediationAlgoSettings(
    val enableUserPersonalisation: Boolean = false,
    val exploreUserPersonalisationPercentage: Float = 0f,
    val enableEcpmOrdering: Boolean = false,
    val exploreEcpmPercentage: Float = 0f,
    val maxImpressionForExploration: Long = 200000L
) {
    fun isEnabled(): Boolean = enableUserPersonalisation || enableEcpmOrdering
}
