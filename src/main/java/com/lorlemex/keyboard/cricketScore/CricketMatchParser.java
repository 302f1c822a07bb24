/*
 * Turns a cricket feed JSON string into Match objects. The top-level idle and pre-match timeouts
 * are copied into CricketScoreManager's static fields, converted from seconds to milliseconds.
 * Each entry of "matches", or of "scheduledMatches" for the pre-match feed, becomes a Match with
 * its two teams. Entries not yet under way and with no innings get pre-match stats. All other
 * entries get innings scores, event stickers, batting and bowling sides, the balls of the current
 * over, and the current players. The helpers swallow their own errors, but any other failure makes
 * parseMatches return null instead of a partial list.
 */
package com.lorlemex.keyboard.cricketScore;

import com.lorlemex.keyboard.model.CricketMatch.Ball;
import com.lorlemex.keyboard.model.CricketMatch.Batsman;
import com.lorlemex.keyboard.model.CricketMatch.Bowler;
import com.lorlemex.keyboard.model.CricketMatch.CricketStats;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.CricketMatch.MatchDetails;
import com.lorlemex.keyboard.model.CricketMatch.StickerEvent;
import com.lorlemex.keyboard.model.CricketMatch.Team;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.CricketPrefs;
import app.util3.StringUtils2;

public class CricketMatchParser {

    /**
     * The "preMatchStats" array is re-serialized to a string and read by Moshi as
     * List<CricketStats>. If the array is missing or malformed, the error is printed, the stats
     * stay unset, and the caller still adds the match.
     */
    private static void parsePreMatchStats(JSONObject root, Match match) {
        try {
            Moshi moshi = BobbleCoreSDK.INSTANCE.getMoshi();
            Type type = Types.newParameterizedType(List.class, CricketStats.class);
            List<CricketStats> stats = moshi.<List<CricketStats>>adapter(type).fromJson(root.getJSONArray("preMatchStats").toString());
            match.setPreMatchStats(stats);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static StickerEvent parseStickerEvent(JSONObject eventDetails) {
        try {
            // A null object, or any parse exception, yields null, and the caller drops null
            // results from the branded list.
            if(eventDetails != null && !eventDetails.toString().equalsIgnoreCase("null")) {
                String contentId = eventDetails.optString("contentId", "");
                String contentType = eventDetails.optString("contentType", "");
                String code = eventDetails.optString("code", "");
                String url = eventDetails.optString("url", "");
                String webpUrl = eventDetails.optString("webpUrl", "");
                // optString without a default gives an empty string when "deeplink" is absent.
                String deeplink = eventDetails.optString("deeplink");
                String gifUrl = eventDetails.optString("gifUrl", "");
                JSONArray impressionTrackers = eventDetails.optJSONArray("impressionTrackers");
                JSONArray shareTrackers = eventDetails.optJSONArray("shareTrackers");
                String brandCampaignId = eventDetails.optString("brandCampaignId", "");
                // Events without a duration show for 3000 ms.
                int displayDurationMs = eventDetails.optInt("displayDurationMs", 3000);
                return new StickerEvent(contentId, contentType, code, url, webpUrl, gifUrl, impressionTrackers, shareTrackers, brandCampaignId, displayDurationMs, deeplink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<Match> parseMatches(String s, boolean isPreMatch) {
        ArrayList<Match> matches = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(s);
            // Timeouts arrive in seconds and are stored in milliseconds, so 30 becomes 30000. They
            // are set before any match is parsed, so they still apply if a later entry fails.
            int connectionTimeout = root.optInt("idleConnectionTimeout", 30);
            int preMatchTimeout = root.optInt("recurringPreMatchStatTimeout", 15);
            CricketScoreManager.setIdleConnectionTimeout(connectionTimeout * 1000);
            CricketScoreManager.setRecurringPreMatchStatTimeout(preMatchTimeout * 1000);

            JSONArray matchesArray = !isPreMatch ? root.getJSONArray("matches") : root.getJSONArray("scheduledMatches");
            for (int i = 0; i < matchesArray.length(); i++) {
                JSONObject data = matchesArray.getJSONObject(i);
                // id, season, matchStatus and its code are read with throwing getters. If any is
                // missing, the whole call returns null.
                String matchId = data.getString("id");
                String seriesName = data.getJSONObject("season").optString("name");
                JSONArray teamJsonArr = data.optJSONArray("team");
                String summary = data.optString("matchScoreSummary");
                // The team array must hold at least two objects. A missing array or a single team
                // throws, which ends the whole parse with null.
                Team teamOne = new Team(teamJsonArr.getJSONObject(0));
                Team teamTwo = new Team(teamJsonArr.getJSONObject(1));
                Match match = new Match(matchId, seriesName, teamOne, teamTwo, summary);
                JSONObject matchStatus = data.getJSONObject("matchStatus");
                match.setMatchStatusCode(matchStatus.getString("code"));
                match.setMatchStatusDesc(matchStatus.optString("description", "SOME ERROR OCCURRED"));
                JSONObject innings = data.optJSONObject("innings");

                // The feed's original status code is kept here because the pre-match block may
                // overwrite the match's code with "upcoming_match". The branch below tests this
                // original code.
                String matchStatusCode = match.getMatchStatusCode();
                if (data.has("matchDetails") && isPreMatch) {
                    JSONObject matchDetails = data.optJSONObject("matchDetails");
                    if (matchDetails != null && StringUtils2.isValidString(matchDetails.toString())) {
                        // startTime is in seconds. It is formatted as a clock time such as "7:30
                        // PM" in the device's default time zone and locale.
                        Date date = new Date(matchDetails.getLong("startTime") * 1000L);
                        SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
                        String dateString = formatter.format(date);
                        // The second line reads "matchNumber - location", with each part trimmed.
                        match.setMatchDetails(new MatchDetails("Starts at " + dateString, matchDetails.getString("matchNumber").trim() + " - " + matchDetails.getString("location").trim()));
                        match.setMatchStatusCode("upcoming_match");
                    }
                }

                // Only these four codes, combined with an absent innings object, take the
                // pre-match path. A notStarted match that already has innings is parsed as live.
                if ((matchStatusCode.equals("notStarted") || matchStatusCode.equals("tossComplete") || matchStatusCode.equals("delayedByRain") || matchStatusCode.equals("strategicTimeout")) && innings == null) {
                    parsePreMatchStats(data, match);
                    matches.add(match);
                } else {
                    // Innings are keyed by team id. A team with no entry keeps its default runs,
                    // wickets and overs.
                    JSONObject innings1 = innings != null ? innings.optJSONObject(teamOne.getId()) : null;
                    if (innings1 != null) {
                        teamOne.setRuns(innings1.optInt("runs", 0));
                        teamOne.setWickets(innings1.optInt("wickets", 0));
                        teamOne.setOvers(innings1.optString("overs", "0.0"));
                    }
                    JSONObject innings2 = innings != null ? innings.optJSONObject(teamTwo.getId()) : null;
                    if (innings2 != null) {
                        teamTwo.setRuns(innings2.optInt("runs", 0));
                        teamTwo.setWickets(innings2.optInt("wickets", 0));
                        teamTwo.setOvers(innings2.optString("overs", "0.0"));
                    }
                    // "now" is required on the live path. Without it the whole result is null.
                    JSONObject now = data.getJSONObject("now");
                    match.setCurrentInningsRequiredString(now.optString("requiredString", ""));
                    // A null default, rather than an empty string, lets the check below tell that
                    // the overs value is absent.
                    String currentOver = now.optString("overs", null);
                    String battingTeamId = now.optString("battingTeam");
                    String bowlingTeamId = now.optString("bowlingTeam");
                    JSONObject event = now.optJSONObject("event");
                    JSONArray brandedEvents = now.optJSONArray("brandedEvents");
                    // The main event is parsed inline rather than through parseStickerEvent. Its
                    // content type is always "", and its brand campaign id is also saved to
                    // CricketPrefs as the logo campaign id.
                    if(event != null && !event.toString().equalsIgnoreCase("null")) {
                        JSONObject eventDetails = now.getJSONObject("event");
                        String code = eventDetails.optString("code", "");
                        String url = eventDetails.optString("url", "");
                        String webpUrl = eventDetails.optString("webpUrl", "");
                        String gifUrl = eventDetails.optString("gifUrl", "");
                        JSONArray impressionTrackers = eventDetails.optJSONArray("impressionTrackers");
                        JSONArray shareTrackers = eventDetails.optJSONArray("shareTrackers");
                        String deeplink = eventDetails.optString("deeplink");
                        String brandCampaignId = eventDetails.optString("brandCampaignId", "");
                        CricketPrefs.getInstance().setLogoCampaignId(brandCampaignId);
                        CricketPrefs.getInstance().apply();
                        int displayDurationMs = eventDetails.optInt("displayDurationMs", 3000);
                        String contentId = eventDetails.optString("contentId", "");
                        match.setStickerEvent(new StickerEvent(contentId, "", code, url, webpUrl, gifUrl, impressionTrackers, shareTrackers, brandCampaignId, displayDurationMs, deeplink));
                    } else {
                        match.setStickerEvent(null);
                    }
                    // The inner try makes a bad branded entry cost only the branded list. The
                    // match itself is still added.
                    if(brandedEvents != null) {
                        try {
                            List<StickerEvent> brandedEventsList = new ArrayList<>();
                            for (int index = 0; index < brandedEvents.length(); index++) {
                                StickerEvent stickerEvent = parseStickerEvent(brandedEvents.getJSONObject(index));
                                if (stickerEvent != null)
                                    brandedEventsList.add(stickerEvent);
                            }
                            match.setBrandedStickerEvent(brandedEventsList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // optString returns an empty string for a missing key. An absent or unknown id
                    // therefore matches neither team and leaves that side unset.
                    if (battingTeamId != null) {
                        if (teamOne.getId().equals(battingTeamId)) {
                            match.setBattingTeam(teamOne);
                        } else if (teamTwo.getId().equals(battingTeamId)) {
                            match.setBattingTeam(teamTwo);
                        }
                    }
                    if (bowlingTeamId != null) {
                        if (teamOne.getId().equals(bowlingTeamId)) {
                            match.setBowlingTeam(teamOne);
                        } else if (teamTwo.getId().equals(bowlingTeamId)) {
                            match.setBowlingTeam(teamTwo);
                        }
                    }

                    ArrayList<Ball> balls = new ArrayList<>();

                    // "currentOver" must exist even when the overs value is absent, or the whole
                    // parse returns null.
                    JSONObject currentOverObject = now.getJSONObject("currentOver");
                    // With no overs value, the over reads "0.0", is marked incomplete, and gets an
                    // empty ball list.
                    if (currentOver == null) {
                        match.setCurrentInningsOver("0.0");
                        match.setCurrentOverComplete(false);

                    } else {
                        match.setCurrentInningsOver(currentOver);
                        match.setCurrentOverComplete(currentOverObject.optBoolean("isComplete", false));
                        JSONArray balls_data = currentOverObject.optJSONArray("balls");
                        if (balls_data != null) {
                            for (int k = 0; k < balls_data.length(); k++) {
                                // Entries that are not JSON objects are skipped, so ball order
                                // follows only the valid entries.
                                JSONObject temp = balls_data.optJSONObject(k);
                                if (temp != null) {
                                    balls.add(new Ball(temp));
                                }
                            }
                        }
                    }
                    // The list is always set, possibly empty, so the ball view can hide all of its
                    // labels.
                    match.setBallsInCurrentOver(balls);

                    // Striker, non-striker and bowler are each optional and are left unset when
                    // absent.
                    JSONObject player = now.optJSONObject("striker");
                    if (player != null) {
                        match.setStriker(new Batsman(player));
                    }
                    player = now.optJSONObject("nonStriker");
                    if (player != null) {
                        match.setNonStriker(new Batsman(player));
                    }
                    player = now.optJSONObject("bowler");
                    if (player != null) {
                        match.setBowler(new Bowler(player));
                    }
                    matches.add(match);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            // Returning null rather than an empty list lets callers tell a failed parse from a
            // feed with no matches.
            return null;
        }
        return matches;
    }
}
