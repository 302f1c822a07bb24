/*
 * Builds an ordered list of pre-match cards for a match and returns one card by index, wrapping
 * around. The list starts with an upcoming-match card built from the match time and venue. Next
 * comes one card for each pre-match stat with a non-empty id. It ends with a powered-by card.
 * Click actions are looked up in the supplied map by each card's id.
 */
@file:JvmName("CricketPreRecurringInfoKt")

package com.lorlemex.keyboard.model.CricketMatch

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions

/**
 * Get Recurring item in order
 */
fun getPreMatchRecurringInfo(indexActual: Int, poweredBy: SportsBarDeeplinkActions, clickActions: MutableMap<String, SportsBarDeeplinkActions>?, currentMatch: Match): CricketPreRecurringInfo? {
    val itemsList = mutableListOf<CricketPreRecurringInfo>()

    currentMatch.preMatchStats?.forEach {
        it?.let { item ->

            val(team1Icon, team2Icon) = if (!item.details?.teamId.isNullOrEmpty() && item.details?.teamId != currentMatch.teamOne.id) {
                currentMatch.teamTwo.flagImage to currentMatch.teamOne.flagImage
            } else {
                currentMatch.teamOne.flagImage to currentMatch.teamTwo.flagImage
            }
            val team1Desc= item.teams?.getOrNull(0)?.value
            val team2Desc= item.teams?.getOrNull(1)?.value
            val title = item.name
            val subTitle = item.details?.playerName
            val imageUrl = item.details?.imageUrl

            item.let {
                // Stats with a null or empty id are dropped; the id becomes the card's compartment
                // type and its key into the action map.
                it.id?.takeIf { it.isNotEmpty() }?.let {

                    val defaultAction: SportsBarDeeplinkActions? = clickActions?.let { actionsMap ->
                        if (actionsMap.containsKey(item.id)) {
                            // The action instance stored in the map gets its id set in place; it
                            // is not a copy.
                            actionsMap[item.id]?.apply {
                                id = item.id
                            }
                        } else {
                            null
                        }
                    }

                    val itemCricket = CricketPreRecurringInfo(compartmentType = it, title = title, subTitle = subTitle, team1Icon = team1Icon, team1Desc = team1Desc, team2Icon = team2Icon, team2Desc = team2Desc, cricketDefaultActions = defaultAction, imageUrl = imageUrl)
                    itemsList.add(itemCricket)
                }
            }
        }
    }

    val defaultAction: SportsBarDeeplinkActions? = clickActions?.get("upcoming_match")?.apply {
        id = "upcoming_match"
    }

    itemsList.add(0, CricketPreRecurringInfo(compartmentType = "upcoming_match", title = currentMatch.matchDetails?.matchTime, subTitle = currentMatch.matchDetails?.matchVenue, cricketDefaultActions = defaultAction))

    /// Add static items at last
    poweredBy.id = "poweredBy"
    // Blank powered-by title and subtitle fall back to empty strings, and the passed action object
    // itself gets its id set.
    itemsList.add(CricketPreRecurringInfo(compartmentType = "poweredBy", title = poweredBy.title?.takeIf { it.isNotEmpty() } ?: "", subTitle = poweredBy.subtitle?.takeIf { it.isNotEmpty() } ?: "", cricketDefaultActions = poweredBy))

    // The list always holds the upcoming and powered-by cards, so its size is never zero. With 3
    // stat cards the size is 5, and index 7 gives 7 % 5 = 2, the second stat card. A negative
    // index leaves a negative remainder, so the result is null.
    return itemsList.getOrNull(indexActual % itemsList.size)
}
