/*
 * Passes the gender to the adapter; does nothing while adapter is null.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.core.enums.Gender

internal suspend fun ContentRecommendationView.handleGenderChange(gender: Gender) {
    adapter?.notifyGenderChanged(gender)
}
