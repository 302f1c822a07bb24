/*
 * Builds analytics events for the cricket score bar and its stickers and hands each one to
 * KeyboardEventLogger as a JSON string. Each public method copies match fields (team ids, season
 * name, match id, status code), the current package name and the current screen name into a fresh
 * JSONObject. It then logs that object under its own event name, with the same fixed remaining
 * arguments for every event. Only the sticker-displayed event first resolves which sticker event
 * and brand campaign apply, through the private lookup. Most methods catch every exception, so a
 * failure while building the payload drops that event without telling the caller.
 */
package com.lorlemex.keyboard.cricketScore

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.model.CricketMatch.Match
import com.lorlemex.keyboard.model.CricketMatch.StickerEvent
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import org.json.JSONException
import org.json.JSONObject

object CricketScoreEventLogger {

    /**
     * Picks the sticker event to report. An empty campaign id selects the match's default
     * stickerEvent. A null or non-empty id is matched against each branded event's
     * brandCampaignId, and the last match in the list is taken. For example, with id "b1" and
     * branded events A(b1), B(b2), C(b1), the result is C. A null id can only match branded events
     * whose own campaign id is also null.
     */
    private fun findBrandedStickerEvent(bannerCampaignId: String?, currentMatch: Match): StickerEvent? {
        val stickerEvent = if (bannerCampaignId?.isEmpty() == true) {
            currentMatch.stickerEvent
        } else {
            // the last matching branded event wins
            currentMatch.brandedStickerEvent?.lastOrNull { event ->
                event.brandCampaignId == bannerCampaignId
            }
        }
        // Falls back to the default stickerEvent when no branded event matches or the branded list
        // is null, so the result is null only when the match has no default sticker event.
        return stickerEvent ?: currentMatch.stickerEvent
    }

    fun logEventStickerDisplayed(
        currentMatch: Match,
        bannerCampaignId: String?,
        deeplinkId: String?
    ) {
        // Any exception is swallowed, so a failure here only means the event is not logged.
        try {
            val stickerEvent = findBrandedStickerEvent(bannerCampaignId, currentMatch)
            // Prefers the campaign id carried by the chosen event. The banner's id is used only
            // when the event has no id or an empty one.
            val brandCampaignId = if (stickerEvent?.brandCampaignId.isNullOrEmpty()) {
                bannerCampaignId
            } else {
                stickerEvent?.brandCampaignId
            }
            // Overwrites contentType on the chosen event object itself. When that object came from
            // the match's branded list, the match keeps the changed value after this call.
            stickerEvent?.contentType = currentMatch.stickerEvent?.contentType

            val jsonObject = JSONObject()
            // org.json removes a key whose value is put as null, so null content fields are left
            // out of the payload rather than written as null.
            jsonObject.put("content_id", stickerEvent?.contentId)
            jsonObject.put("content_type", stickerEvent?.contentType)
            jsonObject.put("team1", currentMatch.teamOne.id)
            jsonObject.put("team2", currentMatch.teamTwo.id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("match_id", currentMatch.id)
            // The match event always comes from the default stickerEvent, even when a branded
            // event was chosen above.
            jsonObject.put("match_event", currentMatch.stickerEvent?.event)
            jsonObject.put(
                "session_id",
                BobbleKeyboardService.currentScreenName
            )
            // Unlike the other events, a missing campaign id is written as an empty string here,
            // so this key is always present.
            jsonObject.put("brand_campaign_id", brandCampaignId ?: "")
            jsonObject.put("sport", "cricket")
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().currentPackageName
            )
            jsonObject.put("deeplink_id", deeplinkId)

            // Each event is logged with the same fixed arguments apart from the event name; the
            // payload travels as the serialized JSON text.
            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_event_sticker_displayed",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Sends only package, screen and sport, with no match data. This method has no try/catch, so
     * any exception reaches the caller.
     */
    fun logTutorialDisplayed() {
        val jsonObject = JSONObject()
        jsonObject.put(
            "package_name",
            KeyboardSwitcher.getInstance().currentPackageName
        )
        jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
        jsonObject.put("sport", "cricket")
        KeyboardEventLogger.getInstance().logEvent(
            "feature",
            "cricket_score_bar_tutorial_displayed",
            "",
            "kb_home",
            1,
            jsonObject.toString()
        )
    }

    /**
     * Logs a tap on the score bar's call to action. The flow argument is recorded under "flow",
     * and any exception is printed rather than passed on.
     */
    fun logCtaClicked(
        currentMatch: Match,
        from: String,
        brandCampaignId: String?,
        deeplinkId: String?,
        eventType: String?
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("team1", currentMatch.teamOne.id)
            jsonObject.put("team2", currentMatch.teamTwo.id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("sport", "cricket")
            // A case-insensitive match on "completed" gives "match_result". Every other status
            // gives "live_score": for example, "Completed" yields match_result and "live" yields
            // live_score.
            jsonObject.put(
                "score_type",
                if (currentMatch.matchStatusCode.equals(
                        "completed",
                        true
                    )
                ) "match_result" else "live_score"
            )
            jsonObject.put("match_id", currentMatch.id)
            // Read from BobbleKeyboardService here, while the other events read it from
            // KeyboardSwitcher.
            jsonObject.put(
                "package_name",
                BobbleKeyboardService.currentPackageName
            )
            jsonObject.put("match_status_code", currentMatch.matchStatusCode)
            jsonObject.put(
                "session_id",
                BobbleKeyboardService.currentScreenName
            )
            jsonObject.put("flow", from)
            // A null campaign, deeplink or event type id is dropped from the payload, because
            // org.json removes keys put with null.
            jsonObject.put("brand_campaign_id", brandCampaignId)
            jsonObject.put("deeplink_id", deeplinkId)
            jsonObject.put("event_type", eventType)

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_cta",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records a brand campaign impression. The brandType argument is written as placement_type.
     */
    fun logBrandCampaignDisplayed(
        currentMatch: Match,
        brandType: String,
        brandCampaignId: String?,
        deeplinkId: String?
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("team1", currentMatch.teamOne.id)
            jsonObject.put("team2", currentMatch.teamTwo.id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().currentPackageName
            )
            jsonObject.put("placement_type", brandType)
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
            jsonObject.put("brand_campaign_id", brandCampaignId)
            jsonObject.put("sport", "cricket")
            jsonObject.put("deeplink_id", deeplinkId)

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_brand_campaign_displayed",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Logs use of the score bar's left slider with the current match details; any exception is
     * swallowed.
     */
    fun logLeftSliderUsed(currentMatch: Match) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("team1", currentMatch.teamOne.id)
            jsonObject.put("team2", currentMatch.teamTwo.id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().currentPackageName
            )
            jsonObject.put("match_status_code", currentMatch.matchStatusCode)
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
            jsonObject.put("sport", "cricket")

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_left_slider_used",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Logs that the score bar was shown for a match, with its deeplink ids reformatted into list
     * text.
     */
    fun logDisplayed(match: Match, deeplinkIds: String?) {
        // Only JSONException is caught here, so any other exception raised while building or
        // logging propagates to the caller.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("team1", match.teamOne.id)
            jsonObject.put("team2", match.teamTwo.id)
            jsonObject.put("tournament", match.seasonName)
            jsonObject.put("match_id", match.id)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().currentPackageName
            )
            jsonObject.put("match_status_code", match.matchStatusCode)
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
            jsonObject.put("sport", "cricket")
            var deepLinkId: String? = null
            if (deeplinkIds != null) {
                // Splits on commas and writes the list's toString form. For example, "12,34"
                // becomes "[12, 34]". Whitespace around each id is kept as it was.
                deepLinkId = deeplinkIds.split(",").toString()
            }
            jsonObject.put("deeplink_id", deepLinkId)
            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_displayed",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a switch between two matches. Each match is written as its own nested object, and the
     * package, screen and sport stay at the top level.
     */
    fun logSwitchMatchClicked(previous: Match, current: Match) {
        try {
            val previousMatchObject = JSONObject()
            previousMatchObject.put("team1", previous.teamOne.id)
            previousMatchObject.put("team2", previous.teamTwo.id)
            previousMatchObject.put("tournament", previous.seasonName)
            previousMatchObject.put("match_id", previous.id)
            previousMatchObject.put("match_status_code", previous.matchStatusCode)

            val currentMatchObject = JSONObject()
            currentMatchObject.put("team1", current.teamOne.id)
            currentMatchObject.put("team2", current.teamTwo.id)
            currentMatchObject.put("tournament", current.seasonName)
            currentMatchObject.put("match_id", current.id)
            currentMatchObject.put("match_status_code", current.matchStatusCode)

            val jsonObject = JSONObject()
            // The previous and current matches use identical key names, so they are told apart
            // only by the outer "previous" and "current" keys.
            jsonObject.put("previous", previousMatchObject)
            jsonObject.put("current", currentMatchObject)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().currentPackageName
            )
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
            jsonObject.put("sport", "cricket")

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_switch_match_clicked",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Logs a tap on the remove control for the current match, including the same score_type rule
     * used for the call to action.
     */
    fun logRemoveClicked(currentMatch: Match) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("team1", currentMatch.teamOne.id)
            jsonObject.put("team2", currentMatch.teamTwo.id)
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().currentPackageName
            )
            jsonObject.put("match_status_code", currentMatch.matchStatusCode)
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("sport", "cricket")
            jsonObject.put(
                "score_type",
                if (currentMatch.matchStatusCode.equals(
                        "completed",
                        true
                    )
                ) "match_result" else "live_score"
            )

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_remove_clicked",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Logs that the hide options were shown for the current match; the payload matches the
     * hide-clicked event except for the preference field.
     */
    fun logHideOptionDisplayed(currentMatch: Match) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("team1", currentMatch.teamOne.id)
            jsonObject.put("team2", currentMatch.teamTwo.id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().currentPackageName
            )
            jsonObject.put("match_status_code", currentMatch.matchStatusCode)
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
            jsonObject.put("sport", "cricket")
            jsonObject.put(
                "score_type",
                if (currentMatch.matchStatusCode.equals(
                        "completed",
                        true
                    )
                ) "match_result" else "live_score"
            )

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_hide_option_displayed",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Logs the hide choice. The completelyPreference flag selects between hiding everything and
     * hiding only the current match.
     */
    fun logHideClicked(currentMatch: Match, completelyPreference: Boolean) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("team1", currentMatch.teamOne.id)
            jsonObject.put("team2", currentMatch.teamTwo.id)
            jsonObject.put("tournament", currentMatch.seasonName)
            // True is written as "completely" and false as "current_match".
            jsonObject.put(
                "preference",
                if (completelyPreference) "completely" else "current_match"
            )
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().currentPackageName
            )
            jsonObject.put("match_status_code", currentMatch.matchStatusCode)
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
            jsonObject.put("sport", "cricket")
            jsonObject.put(
                "score_type",
                if (currentMatch.matchStatusCode.equals(
                        "completed",
                        true
                    )
                ) "match_result" else "live_score"
            )

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_hide_clicked",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (ignored: Exception) {
        }
    }
}
