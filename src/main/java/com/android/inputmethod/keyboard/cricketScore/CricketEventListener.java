/*
 * Turns a cricket Match, plus placement data for the brand events, into flat JSON analytics
 * payloads. Each method copies both team ids, the season name, the match id and the current
 * package name from KeyboardSwitcher, usually adds the static screen name from
 * BobbleKeyboardService, and then logs one event whose name is fixed per method. The class keeps
 * no state besides its single INSTANCE, so its methods can be called in any order. A null match or
 * team stops a payload before anything is logged, since every field is read inside the try block.
 */
package com.android.inputmethod.keyboard.cricketScore;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.CricketMatch.StickerEvent;
import com.lorlemex.keyboard.model.CricketMatch.Team;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON payloads for cricket score analytics and sends each one through KeyboardEventLogger as
 * a "feature" event on "kb_home". Every method except logScoreBarShownEvent drops any exception,
 * so a failed payload only means the event is not sent.
 */
public final class CricketEventListener {

    /**
     * The private constructor keeps this the only instance created in this class.
     */
    public static final CricketEventListener INSTANCE = new CricketEventListener();

    private CricketEventListener() {

    }

    /**
     * currentMatch, both of its teams and the KeyboardSwitcher instance must be non-null;
     * otherwise the exception is dropped and no sticker-displayed event is sent.
     */
    public final void onEventStickerDisplayed(Match currentMatch) {
        try {
            JSONObject jsonObject = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            jsonObject.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            jsonObject.put("team2", teamTwo.getId());
            jsonObject.put("tournament", currentMatch.getSeasonName());
            jsonObject.put("match_id", currentMatch.getId());
            StickerEvent stickerEvent = currentMatch.getStickerEvent();
            // When there is no sticker event, org.json's put with a null value removes the key, so
            // match_event is absent from the payload rather than set to null.
            jsonObject.put("match_event", stickerEvent != null ? stickerEvent.getEvent() : null);
            // session_id holds the value of currentScreenName at the moment of the call; nothing
            // here creates or stores an id.
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);

            StickerEvent stickerEvent2 = currentMatch.getStickerEvent();
            String brandCampaignId = stickerEvent2 != null ? stickerEvent2.getBrandCampaignId() : null;
            // Unlike match_event, a missing campaign id is sent as an empty string, so
            // brand_campaign_id is always present in this payload.
            jsonObject.put("brand_campaign_id", brandCampaignId != null ? brandCampaignId : "");

            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            jsonObject.put("package_name", keyboardSwitcher.getCurrentPackageName());

            KeyboardEventLogger.getInstance().logEvent("feature", "cricket_score_event_sticker_displayed", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception exc) {

        }
    }

    /**
     * Carries the same keys and values as onEventStickerDisplayed under the shared-event name;
     * only the order in which the keys are put differs.
     */
    public final void onEventStickerShared(Match currentMatch) {
        try {
            JSONObject jsonObject = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            jsonObject.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            jsonObject.put("team2", teamTwo.getId());
            jsonObject.put("tournament", currentMatch.getSeasonName());
            jsonObject.put("match_id", currentMatch.getId());
            StickerEvent stickerEvent = currentMatch.getStickerEvent();
            jsonObject.put("match_event", stickerEvent != null ? stickerEvent.getEvent() : null);
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            jsonObject.put("package_name", keyboardSwitcher.getCurrentPackageName());

            StickerEvent stickerEvent2 = currentMatch.getStickerEvent();
            String brandCampaignId = stickerEvent2 != null ? stickerEvent2.getBrandCampaignId() : null;
            jsonObject.put("brand_campaign_id", brandCampaignId != null ? brandCampaignId : "");
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);

            KeyboardEventLogger.getInstance().logEvent("feature", "cricket_score_event_sticker_shared", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception exc) {

        }
    }

    /**
     * brandType and brandId are put as given; a null brandId or brandType removes that key from
     * the payload instead of sending an empty string.
     */
    public final void onBrandStickerDisplayed(Match currentMatch, String brandType, String brandId) {
        try {
            JSONObject jsonObject = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            jsonObject.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            jsonObject.put("team2", teamTwo.getId());
            jsonObject.put("tournament", currentMatch.getSeasonName());
            jsonObject.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            jsonObject.put("package_name", keyboardSwitcher.getCurrentPackageName());
            jsonObject.put("placement_type", brandType);
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);

            jsonObject.put("brand_campaign_id", brandId);

            KeyboardEventLogger.getInstance().logEvent("feature", "cricket_score_brand_campaign_displayed", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception exc) {

        }
    }

    /**
     * Unlike onBrandStickerDisplayed, this payload has no session_id, and a null brandId or
     * brandType likewise drops its key.
     */
    public final void onBrandStickerClicked(Match currentMatch, String brandType, String brandId) {
        try {
            JSONObject jsonObject = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            jsonObject.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            jsonObject.put("team2", teamTwo.getId());
            jsonObject.put("tournament", currentMatch.getSeasonName());
            jsonObject.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            jsonObject.put("package_name", keyboardSwitcher.getCurrentPackageName());
            jsonObject.put("placement_type", brandType);
            jsonObject.put("brand_campaign_id", brandId);

            KeyboardEventLogger.getInstance().logEvent("feature", "cricket_score_brand_campaign_clicked", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception exc) {

        }
    }

    /**
     * Only JSONException is caught here, so a null match, team or KeyboardSwitcher instance
     * reaches the caller as a NullPointerException, and a JSON failure prints a stack trace
     * instead of passing silently.
     */
    public final void logScoreBarShownEvent(Match match) {
        try {
            JSONObject jsonObject = new JSONObject();
            Team teamOne = match.getTeamOne();
            jsonObject.put("team1", teamOne.getId());
            Team teamTwo = match.getTeamTwo();
            jsonObject.put("team2", teamTwo.getId());
            jsonObject.put("tournament", match.getSeasonName());
            jsonObject.put("match_id", match.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            jsonObject.put("package_name", keyboardSwitcher.getCurrentPackageName());
            // match_status_code is sent raw; a null status removes the key, while the score_type
            // rule used elsewhere is not applied here.
            jsonObject.put("match_status_code", match.getMatchStatusCode());
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);

            KeyboardEventLogger.getInstance().logEvent("feature", "cricket_score_bar_displayed", "", "kb_home", 1, jsonObject.toString());
        } catch (JSONException exc) {
            exc.printStackTrace();
        }

    }

    public final void onShareScoreClick(Match currentMatch) {
        try {
            JSONObject jsonObject = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            jsonObject.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            jsonObject.put("team2", teamTwo.getId());
            jsonObject.put("tournament", currentMatch.getSeasonName());
            // The status is compared to "completed" ignoring case, so "Completed" or "COMPLETED"
            // gives match_result, while any other value, including null, gives live_score.
            jsonObject.put("score_type", StringsKt.equals(currentMatch.getMatchStatusCode(), "completed", true) ? "match_result" : "live_score");
            jsonObject.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            jsonObject.put("package_name", keyboardSwitcher.getCurrentPackageName());
            // The raw status is sent next to the derived score_type, so a status of "COMPLETED"
            // arrives as match_status_code "COMPLETED" with score_type "match_result".
            jsonObject.put("match_status_code", currentMatch.getMatchStatusCode());
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);

            KeyboardEventLogger.getInstance().logEvent("feature", "cricket_score_shared", "", "kb_home", 1, jsonObject.toString());

        } catch (Exception e) {

        }
    }

    /**
     * Applies the same case-insensitive score_type rule as onShareScoreClick, but only after every
     * other field is set.
     */
    public final void logHideUiShown(Match currentMatch) {
        try {
            JSONObject jsonObject = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            jsonObject.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            jsonObject.put("team2", teamTwo.getId());
            jsonObject.put("tournament", currentMatch.getSeasonName());
            jsonObject.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            jsonObject.put("package_name", keyboardSwitcher.getCurrentPackageName());
            jsonObject.put("match_status_code", currentMatch.getMatchStatusCode());
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);
            String matchStatusCode = currentMatch.getMatchStatusCode();
            // A null status code falls through to live_score, because the ignore-case comparison
            // with a non-null string returns false.
            if (StringsKt.equals(matchStatusCode, "completed", true)) {
                jsonObject.put("score_type", "match_result");
            } else {
                jsonObject.put("score_type", "live_score");
            }
            KeyboardEventLogger.getInstance().logEvent("feature", "cricket_score_bar_hide_option_displayed", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception e) {

        }

    }

    public final void logHideUiOptionsClicked(Match currentMatch, boolean isCompletelyHide) {
        try {
            JSONObject jsonObject = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            jsonObject.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            jsonObject.put("team2", teamTwo.getId());
            jsonObject.put("tournament", currentMatch.getSeasonName());
            // true is recorded as "completely" and false as "current_match"; no other values are
            // produced.
            jsonObject.put("preference", isCompletelyHide ? "completely" : "current_match");
            jsonObject.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            jsonObject.put("package_name", keyboardSwitcher.getCurrentPackageName());
            jsonObject.put("match_status_code", currentMatch.getMatchStatusCode());
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);
            String matchStatusCode = currentMatch.getMatchStatusCode();
            // Same rule as the earlier methods: "completed" in any letter case gives match_result,
            // and everything else, null included, gives live_score.
            if (StringsKt.equals(matchStatusCode, "completed", true)) {
                jsonObject.put("score_type", "match_result");
            } else {
                jsonObject.put("score_type", "live_score");
            }
            KeyboardEventLogger.getInstance().logEvent("feature", "cricket_score_bar_hide_clicked", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception e) {

        }

    }

}
