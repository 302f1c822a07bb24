/*
 * Describes one card in the rotating pre-match cricket display: a compartment type that identifies
 * the card, optional title text, team icons and descriptions, an image and a click action.
 */
package com.lorlemex.keyboard.model.CricketMatch

import androidx.annotation.Keep

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions

@Keep
data class CricketPreRecurringInfo constructor(
    val compartmentType: String,
    val title: String? = null,
    val subTitle: String? = null,
    val team1Icon: String? = null,
    val team1Desc: String? = null,
    val team2Icon: String? = null,
    val team2Desc: String? = null,
    val cricketDefaultActions: SportsBarDeeplinkActions? = null,
    val imageUrl: String? = null,
)
