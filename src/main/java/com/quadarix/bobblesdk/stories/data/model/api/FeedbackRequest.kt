/*
 * Carries a feedback message and its type; @Keep stops code shrinkers removing it.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import androidx.annotation.Keep

@Keep
data class FeedbackRequest(
    val message: String,
    val type: String
)
