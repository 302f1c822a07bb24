/*
 * Turns a football match JSON response into two lists: cache entries that pair each match state id
 * with its match, and the matches to display. As side effects it copies timeout settings from the
 * response into static fields on FootballMatch and into FootballLiveScore. When the requested list
 * is empty, it falls back to the scheduled matches, which are saved to FootballPref and shown only
 * once the pre-match window has opened. Matches the response leaves out are filled in from the
 * previous cache by id.
 */
package com.lorlemex.keyboard.football

import com.lorlemex.keyboard.football.model.FootballMatch
import com.lorlemex.keyboard.football.model.FootballMatchData
import com.lorlemex.keyboard.football.model.FootballMatchResponse
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.concurrent.TimeUnit

fun parse(json :String?,
          lastData : List<FootBallMatchCache>?,
          forUpcoming: Boolean
): Pair<List<FootBallMatchCache>?, List<FootballMatch>?> {
    // A null json returns (null, null) before any timeout is touched.
    json?: kotlin.run {
        return Pair(null, null)
    }
    val body: FootballMatchResponse? = try {
        BobbleCoreSDK.moshi.adapter(FootballMatchResponse::class.java).fromJson(json)
    } catch (throwable: Throwable) {
        BLog.printStackTrace(throwable)
        null
    }
    // These are set even when parsing failed, falling back to 15 seconds; for example, a
    // recurringStatTimeout of 30 gives 30000 ms.
    FootballMatch.recurringTimeMs = (body?.recurringStatTimeout ?: 15L) * 1000
    FootballMatch.recurringPreMatchStatTimeout = (body?.recurringPreMatchStatTimeout ?: 15L) * 1000

    if (body == null) {
        return Pair(null, null)
    }
    body.idleConnectionTimeout?.let {
        FootballLiveScore.setIdleConnectionTimeout(it.toInt() * 1000)
    }
    var matchData = if (forUpcoming) body.scheduledMatches else body.matches
    // Fall back to the scheduled matches when there is nothing else to show
    if (matchData.isNullOrEmpty() && (body.scheduledMatches.isNullOrEmpty().not())) {
        // This can return null before the pre-match window opens, which leads to (null, null)
        // below.
        matchData  = parseScheduleMatches(json, body.scheduledMatches!!)
    }
    if (matchData.isNullOrEmpty()) {
        return Pair(null,null)
    }


    // Entries without a match are dropped from the cache list here, though the display list below
    // may still recover them from lastData.
    val parsedResponse = matchData.mapNotNull { matchData ->
        val match = matchData.footballMatch?.also {
            it.matchTimer = matchData.matchTimer
        }
        if (match != null){
            FootBallMatchCache(matchData.matchStateId, match)
        } else null
    }
    // The cache entries hold these same match objects, so they get the upcomingMatch code too.
    if (forUpcoming) {
        matchData.forEach { matchData ->
            matchData.footballMatch?.matchStatus?.also {
                it.code = "upcomingMatch"
            }
        }
    }
    return if (!lastData.isNullOrEmpty()) {
        // Matches without data in this response are taken from the last cached response
        val finalData: List<FootballMatch> = matchData.mapNotNull { matchData ->
            val match = matchData.footballMatch ?: lastData.firstOrNull {
                it.id == matchData.matchStateId
            }?.match

            val newMatch = match?.also {
                it.matchTimer = matchData.matchTimer
            }
            newMatch
        }
        Pair(parsedResponse, finalData)
    } else {
        val finalData = matchData.mapNotNull { matchData ->
            matchData.footballMatch
        }
        Pair(parsedResponse, finalData)
    }
}

fun parseScheduleMatches(
    `object`: String, scheduledMatches: List<FootballMatchData>
): List<FootballMatchData>? {
    // Start times are in seconds and are turned into ms. A missing start time counts as 0 and then
    // becomes the minimum; index 0 needs a non-empty list.
    var minStartTimeInMs: Long =
        (scheduledMatches[0].footballMatch?.matchDetails?.startTime ?: 0L) * 1000
    for (i in scheduledMatches.indices) {
        val startTimeForMatch = (scheduledMatches[i].footballMatch?.matchDetails?.startTime ?: 0L) * 1000
        if (startTimeForMatch < minStartTimeInMs) {
            minStartTimeInMs = startTimeForMatch
        }
    }
    // The raw json and start time are saved even when null is returned below.
    FootballPref.getInstance().scheduleMatchData = `object`
    FootballPref.getInstance().upcomingMatchTime = minStartTimeInMs
    FootballPref.getInstance().apply()
    // Scheduled matches are only shown once the pre-match interval has started
    return if (minStartTimeInMs - TimeUnit.SECONDS.toMillis(FootballPref.getInstance().preMatchInterval) >= System.currentTimeMillis()) {
        null
    } else scheduledMatches.onEach {
        it.footballMatch?.matchStatus?.code = "upcomingMatch"
    }
}
