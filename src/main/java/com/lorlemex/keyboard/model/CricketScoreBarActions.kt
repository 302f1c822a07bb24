/*
 * Holds optional CricketDefaultDeeplink values for score click, stats click and score share; each
 * defaults to null.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep
import com.android.inputmethod.keyboard.cricketScore.CricketDefaultDeeplink

@Keep
data class CricketScoreBarActions(
    var matchScoreClick: CricketDefaultDeeplink? = null,
    var matchStatsClick:CricketDefaultDeeplink? = null,
    var scoreShare: CricketDefaultDeeplink? = null,
)
