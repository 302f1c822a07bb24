/*
 * Holds one cricket match: a fixed identity and teams from the constructor, plus live state
 * (status, batting and bowling sides, current over, players, sticker events) filled in later
 * through setters. Equality and hashing rest on id alone. getTeamOne and getTeamTwo switch from
 * the constructor teams to the bowling and batting sides once both are set, and getScoreForShare
 * builds its text from those two getters, choosing a layout by the status code.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util3.StringUtils2;

@SuppressWarnings("ALL")
public class Match {

    /**
     * Values for matchStatusCode; getScoreForShare branches on three of them: TOSS_COMPLETED,
     * COMPLETED and UPCOMING_MATCH.
     */
    public static final String UPCOMING_MATCH = "upcoming_match";
    public static final String COMPLETED = "completed";
    public static final String TOSS_COMPLETED = "tossComplete";
    public static final String PLAY_STARTED = "playStarted";

    public static final String NOT_STARTED = "notStarted";
    public static final String DELAYED_BY_RAIN = "delayedByRain";
    public static final String INNINGS_BREAK = "inningsBreak";
    public static final String STRATEGIC_TIMEOUT = "strategicTimeout";

    final String id;
    final String seasonName;

    final Team teamOne;
    final Team teamTwo;
    final String scoreSummary;
    List<CricketStats> preMatchStats;
    MatchDetails matchDetails;
    @MatchStatusCode
    String matchStatusCode;
    String matchStatusDesc;

    /**
     * Both must be non-null before the team getters use them in place of teamOne and teamTwo.
     */
    Team battingTeam;
    Team bowlingTeam;

    /**
     * Current innings and over state is only stored and returned here; this class computes no
     * score of its own.
     */
    String currentInningsOver;
    String currentInningsRequiredString;
    boolean isCurrentOverComplete;
    ArrayList<Ball> ballsInCurrentOver;
    Batsman striker;
    Batsman nonStriker;
    Bowler bowler;

    StickerEvent stickerEvent;
    List<StickerEvent> brandStickerEvent;

    /**
     * Empty strings and empty Team objects keep the final fields non-null, so calls on the teams
     * such as getCode and getScoreForShare have an object to run on.
     */
    public Match() {
        this.id = "";
        this.seasonName = "";
        this.teamOne = new Team();
        this.teamTwo = new Team();
        this.scoreSummary = "";
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        // The same id means equal; otherwise it falls back to Object identity, so two matches with
        // different ids are equal only if they are the same instance.
        if (o instanceof Match) {
            final Match match = (Match) o;
            if (id.equals(match.id)) {
                return true;
            }
        }
        return super.equals(o);
    }

    /**
     * Picks a layout by status: toss completed gives "IND vs AUS" with the description on a new
     * line; completed adds each team's score; upcoming shows the venue text before its first "-"
     * and the time on a second line. Any other case, or an exception while building, gives the
     * plain score line.
     */
    public String getScoreForShare() {
        Team teamOne = getTeamOne();
        Team teamTwo = getTeamTwo();
        try {
            // matchStatusCode is checked for null first because neither constructor sets it.
            if (
                    matchStatusCode != null && matchStatusCode.equals(TOSS_COMPLETED)
                            && !StringUtils2.isEmpty(matchStatusDesc)) {
                return teamOne.getCode() + " vs " + teamTwo.getCode() + "\n" + matchStatusDesc;

            } else if (
                    matchStatusCode != null && matchStatusCode.equals(COMPLETED)
                            && !StringUtils2.isEmpty(matchStatusDesc)) {
                return teamOne.getCode() + " " + teamOne.getScoreForShare() + " vs " +
                        teamTwo.getCode() + " " + teamTwo.getScoreForShare() + "\n" +
                        matchStatusDesc;

            } else if (
                    matchStatusCode != null && matchStatusCode.equals(UPCOMING_MATCH)
                            && matchDetails != null && StringUtils2.isNotEmpty(matchDetails.getMatchVenue())
                            && StringUtils2.isNotEmpty(matchDetails.getMatchTime())) {
                // A venue of "Main Ground - North City" splits to "Main Ground " and trims to
                // "Main Ground".
                return teamOne.getCode() + "  vs " + teamTwo.getCode() + ", " +
                        matchDetails.getMatchVenue().split("-")[0].trim() + "\n" + matchDetails.getMatchTime();
            } else
                return teamOne.getCode() + " " + teamOne.getScoreForShare() + " vs " +
                        teamTwo.getCode() + " " + teamTwo.getScoreForShare();
        } catch (Exception ex) {
            return teamOne.getCode() + " " + teamOne.getScoreForShare() + " vs " +
                    teamTwo.getCode() + " " + teamTwo.getScoreForShare();
        }
    }

    public String getSeasonName() {
        // Falls back to "Cricket" when seasonName is empty.
        return StringUtils2.isEmpty(seasonName) ? "Cricket" : seasonName;
    }

    public Team getTeamOne() {
        // When both sides are set, the bowling team is reported as team one and the batting team
        // as team two, so share text lists the batting side second.
        if (battingTeam != null && bowlingTeam != null) {
            return bowlingTeam;
        } else {
            return teamOne;
        }
    }

    public Team getTeamTwo() {
        if (battingTeam != null && bowlingTeam != null) {
            return battingTeam;
        } else {
            return teamTwo;
        }
    }

    /**
     * Sets only identity and teams; status, players, stickers and over data stay null, and the
     * over-complete flag stays false, until their setters run.
     */
    public Match(String id, String seasonName, Team teamOne, Team teamTwo,
                 String scoreSummary) {
        this.id = id;
        this.seasonName = seasonName;
        this.teamOne = teamOne;
        this.teamTwo = teamTwo;
        this.scoreSummary = scoreSummary;
    }

    public ArrayList<Ball> getBallsInCurrentOver() {
        return ballsInCurrentOver;
    }

    public Bowler getBowler() {
        return bowler;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show in this match.
     */
    public List<StickerEvent> getBrandedStickerEvent() {
        return brandStickerEvent;
    }
    public String getCurrentInningsOver() {
        return currentInningsOver;
    }

    public String getCurrentInningsRequiredString() {
        return currentInningsRequiredString;
    }

    public String getId() {
        return id;
    }

    public MatchDetails getMatchDetails() {
        return matchDetails;
    }

    public String getMatchScoreSummary() {
        return scoreSummary;
    }

    @MatchStatusCode
    public String getMatchStatusCode() {
        return matchStatusCode;
    }

    public String getMatchStatusDesc() {
        return matchStatusDesc;
    }

    public Batsman getNonStriker() {
        return nonStriker;
    }

    /**
     * Delegates to the Kotlin file-level function in CricketPreRecurringInfoKt, passing this match
     * as the last argument.
     */
    public CricketPreRecurringInfo getPreMatchRecurringInfo(int sportsTab, SportsBarDeeplinkActions cricketDeeplinkActions, Map<String, SportsBarDeeplinkActions> displayedPreviousStickersList) {
        return CricketPreRecurringInfoKt.getPreMatchRecurringInfo(sportsTab, cricketDeeplinkActions, displayedPreviousStickersList, this);
    }

    public StickerEvent getStickerEvent() {
        return stickerEvent;
    }

    public Batsman getStriker() {
        return striker;
    }

    /**
     * True if either batsman is present with a non-empty name.
     */
    public boolean hasBatsman() {
        return (striker != null && !StringUtils2.isEmpty(striker.getName())) ||
                (nonStriker != null && !StringUtils2.isEmpty(nonStriker.getName()));
    }

    public boolean hasBowler() {
        return (bowler != null && !StringUtils2.isEmpty(bowler.getName()));
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which compares ids, so equal matches share a hash; a null id hashes
        // to 0.
        return id != null ? id.hashCode() : 0;
    }

    public boolean isCurrentOverComplete() {
        return isCurrentOverComplete;
    }

    /**
     * Compares id with the given string; a null matchId gives false.
     */
    public boolean isSame(String matchId) {
        return id.equals(matchId);
    }

    public void setBallsInCurrentOver(ArrayList<Ball> ballsInCurrentOver) {
        this.ballsInCurrentOver = ballsInCurrentOver;
    }

    public void setBattingTeam(Team battingTeam) {
        this.battingTeam = battingTeam;
    }

    public void setBowler(Bowler bowler) {
        this.bowler = bowler;
    }

    public void setBowlingTeam(Team bowlingTeam) {
        this.bowlingTeam = bowlingTeam;
    }

    public void setBrandedStickerEvent(List<StickerEvent> brandStickerEvent) {
        this.brandStickerEvent = brandStickerEvent;
    }

    public void setCurrentInningsOver(String currentInningsOver) {
        this.currentInningsOver = currentInningsOver;
    }

    public void setCurrentInningsRequiredString(String currentInningsRequiredString) {
        this.currentInningsRequiredString = currentInningsRequiredString;
    }

    public void setCurrentOverComplete(boolean currentOverComplete) {
        isCurrentOverComplete = currentOverComplete;
    }

    public void setMatchDetails(MatchDetails matchDetails) {
        this.matchDetails = matchDetails;
    }

    public void setMatchStatusCode(String matchStatusCode) {
        this.matchStatusCode = matchStatusCode;
    }

    public void setMatchStatusDesc(String matchStatusDesc) {
        this.matchStatusDesc = matchStatusDesc;
    }

    public void setNonStriker(Batsman nonStriker) {
        this.nonStriker = nonStriker;
    }

    public void setPreMatchStats(List<CricketStats> preMatchStats) {
        this.preMatchStats = preMatchStats;
    }

    /**
     * A null argument is ignored, so the previous sticker event stays in place.
     */
    public void setStickerEvent(StickerEvent stickerEvent) {
        if (stickerEvent != null) {
            this.stickerEvent = stickerEvent;
        }
    }

    public void setStriker(Batsman striker) {
        this.striker = striker;
    }

    @Override
    public String toString() {
        return "Match{" +
                "id='" + id + '\'' +
                ", seasonName='" + seasonName + '\'' +
                ", matchStatusCode='" + matchStatusCode + '\'' +
                ", matchStatusDesc='" + matchStatusDesc + '\'' +
                ", teamOne=" + teamOne +
                ", teamTwo=" + teamTwo +
                ", battingTeam=" + battingTeam +
                ", bowlingTeam=" + bowlingTeam +
                ", currentInningsOver='" + currentInningsOver + '\'' +
                ", currentInningsRequiredString='" + currentInningsRequiredString + '\'' +
                ", isCurrentOverComplete=" + isCurrentOverComplete +
                ", ballsInCurrentOver=" + ballsInCurrentOver +
                ", striker=" + striker +
                ", nonStriker=" + nonStriker +
                ", bowler=" + bowler +
                ", stickerEvent=" + stickerEvent +
                '}';
    }

    /**
     * Marker annotation on the status field and its getter; it declares no members.
     */
    public @interface MatchStatusCode {
    }

}
