/*
 * Models one football match read from JSON through a Moshi-generated adapter, and builds the items
 * shown in rotation for it. getPreMatchRecurringInfo turns preMatchStats into cards, adds an
 * upcoming-match card at the front and a powered-by card at the end, and picks one card by index
 * modulo the list size. getRecurringInfo picks a live stat from stats in the same way. The derived
 * vals read teams, now and matchStatus once, when the object is built. The sticker getters and
 * setters read and write the mutable fields of now.
 */
package com.lorlemex.keyboard.football.model

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FootballMatch(
        val id: String?,
        var matchTimer: String?,
        val shareText: String?,
        val season: Season?,
        val teams: List<FootballTeam>?,
        val matchStatus: MatchStatus?,
        val matchDetails: MatchDetails?,
        val stats : List<Stat?>?,
        val now: Now?,
        val scoreSummary : String?,
        val preMatchStats: List<Stat?>?
) {

    /**
     * This method writes the id field of the passed poweredBy object and of the clickActions
     * entries, so it changes the caller's objects. The list always holds at least the two fixed
     * cards, so the modulo never divides by zero. Example: two mapped stats give four cards, and
     * indexActual 5 gives 5 % 4 = 1, which is the first stat card. A negative index gives a
     * negative remainder, so getOrNull returns null.
     */
    fun getPreMatchRecurringInfo(indexActual: Int, poweredBy: SportsBarDeeplinkActions, clickActions: Map<String, SportsBarDeeplinkActions>?): PreRecurringInfo? {
        val recurringList: MutableList<PreRecurringInfo> = ArrayList()

        fun preStatsToRecurringInfo(it: Stat): PreRecurringInfo? {
            // If the stat has no teams, the first team id falls back to details.teamId. The second
            // team has no such fallback.
            val team1Id = it.teams?.getOrNull(0)?.id ?: it.details?.teamId

            val team1Code = teams?.firstOrNull { ti -> ti.id == team1Id }
            val team1Icon = team1Code?.iconURL

            val team1Desc = it.teams?.getOrNull(0)?.value
            val team2Id = it.teams?.getOrNull(1)?.id
            val team2Code = teams?.firstOrNull { ti -> ti.id == team2Id }
            val team2Icon = team2Code?.iconURL

            val team2Desc = it.teams?.getOrNull(1)?.value

            val title = it.details?.playerName

            val compartment = getCompartmentType(it.id)
            // stats without a known compartment are not shown
            if (compartment == -1) {
                return null
            }
            // The click action is looked up by stat id, and its id is set to that stat id before
            // it is attached.
            return PreRecurringInfo(compartment, it.name, title, team1Icon, team1Desc, team2Icon, team2Desc, clickActions?.get(it.id)?.apply { id = it.id })
        }

        preMatchStats?.filterNotNull()?.forEach {
            preStatsToRecurringInfo(it)?.let { info -> recurringList.add(info) }
        }

        clickActions?.get(UPCOMING_MATCH)?.id = UPCOMING_MATCH
        // The card is inserted at index 0 after the stat cards are added, so it always comes
        // first. It uses compartment type 1.
        recurringList.add(0, PreRecurringInfo(1, upcomingTitle, upcomingSubtitle, null, null, null, null, clickActions?.get(UPCOMING_MATCH)))

        poweredBy.id = POWERED_BY
        recurringList.add(PreRecurringInfo(1, poweredBy.title, poweredBy.subtitle, null, null, null, null, poweredBy))

        return recurringList.getOrNull(indexActual % recurringList.size)

    }

    fun getRecurringInfo(indexActual: Int, clickActions: Map<String, SportsBarDeeplinkActions>?): RecurringInfo? {
        // Returns null when stats is null or empty, which avoids a modulo by zero. Example: with 3
        // stats, index 7 gives 7 % 3 = 1.
        val count = indexActual % (stats?.size?.takeIf { it > 0 } ?: return null)
        // A null entry at the chosen position returns null; it is not skipped.
        val stat = stats?.getOrNull(count) ?: return null

        val team1Id = stat.teams?.getOrNull(0)?.id

        val team1Code = teams?.firstOrNull { ti -> ti.id == team1Id }
        val team1Icon = team1Code?.iconURL

        val team1Desc = stat.teams?.getOrNull(0)?.value
        val team2Id = stat.teams?.getOrNull(1)?.id
        val team2Code = teams?.firstOrNull { ti -> ti.id == team2Id }
        val team2Icon = team2Code?.iconURL

        val team2Desc = stat.teams?.getOrNull(1)?.value
        val title = stat.name

        var action = clickActions?.get(stat.id)

        // Falls back to the "default" action when the stat has no action or its deeplink is empty.
        // The fallback itself may also be null.
        if(action?.deeplink.isNullOrEmpty()) {
            action = clickActions?.get("default")
        }

        return RecurringInfo(title, team1Icon, team1Desc, team2Icon, team2Desc, action)
    }

    data class RecurringInfo(val title: String?, val team1Icon: String?,
                             val team1Desc: String?, val team2Icon: String?,
                             val team2Desc: String?, val footballDefaultActions: SportsBarDeeplinkActions?)

    data class PreRecurringInfo(val compartmentType: Int, val title: String? = null, val subTitle: String? = null,
                                val team1Icon: String? = null, val team1Desc: String? = null,
                                val team2Icon: String? = null, val team2Desc: String? = null, val footballDefaultActions: SportsBarDeeplinkActions? = null)

    /**
     * Expected goals and win probability share compartment 0, and player to watch gets 4. Any
     * other id gives -1, which makes preStatsToRecurringInfo drop the stat.
     */
    private fun getCompartmentType(statId: String?): Int {
        return when (statId) {
            EXPECTED_GOAL -> {
                0
            }
            WIN_PROBABILITY -> {
                0
            }
            PLAYER_TO_WATCH -> {
                4
            }
            else -> {
                -1
            }
        }
    }

    companion object {
        /**
         * Every field except id is null, so all derived properties come out null or false.
         */
        fun dummy() = FootballMatch("0", null, null, null, null, null, null, null, null, null, null)

        const val EXPECTED_GOAL = "expectedGoals"
        const val WIN_PROBABILITY = "winProbability"

        const val PLAYER_TO_WATCH = "playerToWatch"
        const val PENALTY_SCORED = "scored"
        const val PENALTY_MISSED = "missed"
        const val PENALTY_NOT_TAKEN = "notTaken"

        const val UPCOMING_MATCH = "upcomingMatch"
        const val POWERED_BY = "poweredBy"

        const val PLAY_STARTED = "playStarted"
        const val COMMENTARY = "commentary"
        const val COMPLETED = "completed"

        /**
         * These are mutable companion vars, shared by all instances, so changing one affects every
         * match.
         */
        var recurringTimeMs = 15000L
        var recurringPreMatchStatTimeout = 15000L

        @Retention(AnnotationRetention.RUNTIME)
        annotation class MatchStatusCode
    }


    /**
     * These initialised vals are computed once, when the object is built. Later changes to
     * matchTimer or to the fields of now do not update them.
     */
    val goals: String? = now?.goalsTitle

    val team1Code: String? = teams?.getOrNull(0)?.code

    val team2Code: String? = teams?.getOrNull(1)?.code

    val team1FlagIcon: String? = teams?.getOrNull(0)?.iconURL

    val team2FlagIcon: String? = teams?.getOrNull(1)?.iconURL

    val upcomingTitle: String? = matchDetails?.title

    val upcomingSubtitle: String? = matchDetails?.subtitle

    val isCommentary: Boolean = matchStatus?.code == COMMENTARY

    val commentary: String? = matchStatus?.description

    /**
     * This is true whenever the penalties list is non-null, even if the list is empty.
     */
    val isPenalty: Boolean = now?.penalties != null

    val penaltyTeam1Balls: List<String?>? = now?.penalties?.getOrNull(0)?.goals

    val penaltyTeam2Balls: List<String?>? = now?.penalties?.getOrNull(1)?.goals

    val scoreForShare: String? = shareText

    /**
     * Counts only entries equal to PENALTY_SCORED. Example: ["scored","missed","scored"] gives
     * "2".
     */
    val penaltyTeam1Score: String? = now?.penalties?.getOrNull(0)?.goals?.count { it == PENALTY_SCORED }?.toString()

    val penaltyTeam2Score: String? = now?.penalties?.getOrNull(1)?.goals?.count { it == PENALTY_SCORED }?.toString()

    fun getBrandedStickerEvent() = now?.brandedEvents

    fun setBrandedStickerEvent(list: List<ContentEvent>?) {
        now?.brandedEvents = list
    }

    /**
     * The fields of the current event take priority, and the match's stored now.event is used when
     * they are null.
     */
    fun getEventStickerSubtitle1(currentEvent: ContentEvent?) = currentEvent?.subtitle1 ?: getStickerEvent()?.subtitle1

    fun getEventStickerSubtitle2(currentEvent: ContentEvent?) = currentEvent?.subtitle2 ?: getStickerEvent()?.subtitle2

    fun getEventStickerTeamIcon(currentEvent: ContentEvent?) = currentEvent?.icon ?: getStickerEvent()?.icon

    fun getEventStickerTitle(currentEvent: ContentEvent?) = currentEvent?.title ?: getStickerEvent()?.title

    fun getMatchStatusCode() = matchStatus?.code

    fun getDescription() = matchStatus?.description

    fun getSeasonName() = season?.name

    fun getStickerEvent() = now?.event

    /**
     * Defaults to 3000 ms when there is no event or it has no timeout.
     */
    fun getTapToShareTimeout(currentEvent: ContentEvent?) = currentEvent?.tapToShareTimeoutMs ?: 3000L

    fun setStickerEvent(eventValue: ContentEvent?) {
        now?.event = eventValue
    }

    fun getTeam1Id() = teams?.getOrNull(0)?.id
    fun getTeam2Id() = teams?.getOrNull(1)?.id

    /**
     * Unlike the vals above, this getter is computed on every access. It finds the team whose id
     * matches the penalty entry's teamId and returns that team's code and iconURL. It returns
     * (null, null) when no team matches.
     */
    val penaltyTeam1NameAndIcon: Pair<String?, String?> get() = now?.penalties?.getOrNull(0)?.teamId.let { teamId ->
        teams?.firstOrNull { ti-> ti.id == teamId }}.let { it?.code to it?.iconURL }

    val penaltyTeam2NameAndIcon: Pair<String?, String?> get() = now?.penalties?.getOrNull(1)?.teamId.let { teamId ->
        teams?.firstOrNull { ti-> ti.id == teamId }}.let { it?.code to it?.iconURL }

    fun isCompleted() = matchStatus?.code == COMPLETED
    fun isRecurring() = matchStatus?.code == PLAY_STARTED
}
