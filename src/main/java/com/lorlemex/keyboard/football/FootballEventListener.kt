/*
 * Turns football score-bar interactions in the keyboard into analytics events. Each method builds
 * one JSONObject of match and context fields and passes its string form to KeyboardEventLogger
 * with the "feature" category, a fixed event name, an empty third argument, a screen label and a
 * count of 1. No state is kept between calls. Shared context is read at call time from
 * KeyboardSwitcher, BobbleKeyboardService's static fields and KillSwitchPrefs. Most methods
 * swallow any exception, so a failure while building or sending produces no event and no error for
 * the caller. The two sticker methods first choose which ContentEvent of the match to report.
 */
package com.lorlemex.keyboard.football

import app.prefs.KillSwitchPrefs
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.football.model.ContentEvent
import com.lorlemex.keyboard.football.model.FootballMatch
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * A stateless singleton: each method stands alone and can be called in any order.
 */
object FootballEventListener
{
    // Records a tap on the score bar's hide option. isCompletely selects the preference value
    // sent, "completely" or "current_match".
    fun logHideUiOptionsClicked(
        currentMatch: FootballMatch,
        isCompletely: Boolean
    )
    {
        // The empty catch below drops any exception from the match getters, the switcher or the
        // logger, so no event is sent in that case.
        try
        {
            // A fresh JSONObject is built on every call, so no fields carry over from one event to
            // the next.
            val logDataJson = JSONObject()
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put("preference", if (isCompletely) "completely" else "current_match")
            logDataJson.put("match_id", currentMatch.id)
            // The package name is read from KeyboardSwitcher at the moment of logging rather than
            // passed in by the caller.
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            // The raw status code is sent next to the score_type derived from it below.
            logDataJson.put("match_status_code", currentMatch.getMatchStatusCode())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("sport","football")
            // The comparison ignores case, so "Completed" or "COMPLETED" gives score_type
            // "match_result". Any other value, such as "live", gives "live_score".
            if (currentMatch.getMatchStatusCode().equals("completed", ignoreCase = true))
                logDataJson.put("score_type", "match_result")
            else
                logDataJson.put("score_type", "live_score")

            // The arguments are, in order: category, event name, an empty string, screen
            // "kb_home", count 1 and the JSON payload as text.
            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_hide_clicked",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Records that the hide options were displayed. The payload matches logHideUiOptionsClicked
    // except that no preference field is sent.
    fun logHideUiShown(currentMatch: FootballMatch)
    {
        try
        {
            val logDataJson = JSONObject()
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put("match_id", currentMatch.id)
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("match_status_code", currentMatch.getMatchStatusCode())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("sport","football")
            logDataJson.put(
                "score_type",
                if (currentMatch.getMatchStatusCode().equals("completed", ignoreCase = true))
                    "match_result" else "live_score"
            )

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_hide_option_displayed",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Records a switch from one match to another. Each match is described by its own nested
    // object, while package, session and sport appear only at the top level.
    fun logMatchChangeEvent(
        previous: FootballMatch,
        current: FootballMatch
    )
    {
        try
        {
            // The nested objects carry team ids, season, id and status, but no score_type.
            val previousMatchJson = JSONObject().apply {
                put("team1", previous.getTeam1Id())
                put("team2", previous.getTeam2Id())
                put("tournament", previous.getSeasonName())
                put("match_id", previous.id)
                put("match_status_code", previous.getMatchStatusCode())
            }

            val newMatchJson = JSONObject().apply {
                put("team1", current.getTeam1Id())
                put("team2", current.getTeam2Id())
                put("tournament", current.getSeasonName())
                put("match_id", current.id)
                put("match_status_code", current.getMatchStatusCode())
            }

            // Both nested objects are placed under fixed keys, so previous and current are present
            // in every payload this method sends.
            val logDataJson = JSONObject().apply {
                put("previous", previousMatchJson)
                put("current", newMatchJson)
                put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
                put("session_id", BobbleKeyboardService.currentScreenName)
                put("sport","football")
            }

            // Exceptions are swallowed here too, so a failure while building either nested object
            // drops the whole event.
            KeyboardEventLogger.getInstance()
                .logEvent(
                    "feature",
                    "cricket_score_bar_switch_match_clicked",
                    "",
                    "kb_home",
                    1,
                    logDataJson.toString()
                )
        }
        catch (e: Exception) {}
    }

    // Records a tap on the remove button, using the same match fields and score_type rule as the
    // hide events.
    fun logRemoveButtonClicked(currentMatch: FootballMatch)
    {
        try
        {
            val logDataJson = JSONObject()
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("match_id", currentMatch.id)
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("match_status_code", currentMatch.getMatchStatusCode())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("sport","football")
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put(
                "score_type",
                if (currentMatch.getMatchStatusCode().equals("completed", ignoreCase = true))
                    "match_result"
                else
                    "live_score"
            )

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_remove_clicked",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Logs a settings tap using only the strings the caller supplies. Unlike the match events, it
    // reports screen "app_home" and takes sport as a parameter instead of fixing it to football.
    fun logScoreBarKBSettingTapped(
        source: String,
        sport: String,
        from: String,
        to: String
    )
    {
        try
        {
            // No package or session fields are added, so nothing is read from KeyboardSwitcher or
            // BobbleKeyboardService.
            val logDataJson = JSONObject()
            logDataJson.put("from", from)
            logDataJson.put("to", to)
            logDataJson.put("source", source)
            logDataJson.put("sport", sport)

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_setting_tapped",
                "",
                "app_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Records that the score bar was shown for a match, together with the deeplink ids passed in.
    fun logScoreBarShownEvent(match: FootballMatch, deeplinkId: String?)
    {
        try
        {
            val jsonRecord = JSONObject().apply {
                put("team1", match.getTeam1Id())
                put("team2", match.getTeam2Id())
                put("tournament", match.getSeasonName())
                put("match_id", match.id)
                put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
                put("match_status_code", match.getMatchStatusCode())
                put("sport","football")
                // Splitting "a,b" gives the list [a, b], and its toString stores the text "[a,
                // b]". With a null deeplinkId the safe call yields null, and Kotlin's nullable
                // toString stores the text "null" instead of leaving the key out.
                put("deeplink_id", deeplinkId?.split(",").toString())
                put("session_id", BobbleKeyboardService.currentScreenName)
            }

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_displayed",
                "",
                "kb_home",
                1,
                jsonRecord.toString()
            )
        }
        catch (e: JSONException)
        {
            // Only JSONException is caught in this method, so any other exception from the getters
            // or the logger reaches the caller. Most other methods here catch Exception instead.
            e.printStackTrace()
        }
    }

    // Records use of the left slider. The payload is the common match fields without score_type.
    fun logUserOpenOptions(currentMatch: FootballMatch)
    {
        try
        {
            val logDataJson = JSONObject()
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put("match_id", currentMatch.id)
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("match_status_code", currentMatch.getMatchStatusCode())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("sport","football")

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_left_slider_used",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Records a tap on a brand sticker. brandType is sent as placement_type.
    fun onBrandStickerClicked(
        currentMatch: FootballMatch,
        brandType: String,
        brandCampaignId: String?
    )
    {
        try
        {
            val logDataJson = JSONObject()
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put("match_id", currentMatch.id)
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("placement_type", brandType)
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            // In org.json, putting a null value removes the key, so a null brandCampaignId leaves
            // brand_campaign_id out of the payload instead of writing null.
            logDataJson.put("brand_campaign_id", brandCampaignId)
            logDataJson.put("sport","football")

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_brand_campaign_clicked",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Sends the same payload as onBrandStickerClicked plus deeplink_id. The deeplink id is passed
    // through as given, not split as in logScoreBarShownEvent.
    fun onBrandStickerDisplayed(
        currentMatch: FootballMatch,
        brandType: String,
        brandCampaignId: String?,
        deeplinkId: String?
    )
    {
        try
        {
            val logDataJson = JSONObject()
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put("match_id", currentMatch.id)
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("placement_type", brandType)
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("brand_campaign_id", brandCampaignId)
            logDataJson.put("sport","football")
            logDataJson.put("deeplink_id", deeplinkId)


            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_brand_campaign_displayed",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Records that an event sticker was displayed, after choosing which ContentEvent of the match
    // to report and which campaign id to send.
    fun onEventStickerDisplayed(
        currentMatch: FootballMatch,
        brandCampaignId: String?,
        deeplinkId: String?
    )
    {
        try
        {
            // This is a var so the let lambda below can assign it; that assignment is visible to
            // the code after the lambda.
            var contentEvent: ContentEvent? = null

            // For Branded Campaign
            if (!brandCampaignId.isNullOrEmpty())
            {
                // Among the branded events, the last one whose brandCampaignId equals the argument
                // is chosen. For example, with ids b1, b2, b1 and argument b1, the third entry is
                // picked. A null list or no match leaves contentEvent null.
                currentMatch.getBrandedStickerEvent()?.let { brandedEvents ->
                    contentEvent = brandedEvents.lastOrNull { it.brandCampaignId == brandCampaignId }
                }
            }
            else
                contentEvent = currentMatch.getStickerEvent() // Default case for normal flow

            // If a campaign id was given but nothing matched, the default sticker event is used,
            // so a branded request can still report default content.
            if (contentEvent == null)
                contentEvent = currentMatch.getStickerEvent()

            // Update brandCampaignId if contentEvent contains one
            val finalBrandCampaignId = if (!contentEvent?.brandCampaignId.isNullOrEmpty())
                // The chosen event's own non-empty campaign id takes precedence; otherwise the
                // argument is kept. For example, if the default event has no id and the argument
                // is "b1", "b1" is sent.
                contentEvent?.brandCampaignId
            else
                brandCampaignId

            // Writes the default sticker event's content type into the chosen event object. The
            // reported content_type therefore comes from getStickerEvent() even when a branded
            // event was picked. If that default is null, the type becomes null and the key is
            // dropped. If no event was chosen at all, nothing is written.
            contentEvent?.contentType = currentMatch.getStickerEvent()?.contentType

            val logDataJson = JSONObject()
            // When no event was found, content_id, content_type and match_event are null and so
            // absent from the payload, but the event is still sent.
            logDataJson.put("content_id", contentEvent?.contentId)
            logDataJson.put("content_type", contentEvent?.contentType)
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put("match_id", currentMatch.id)
            logDataJson.put("match_event", contentEvent?.event)
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("brand_campaign_id", finalBrandCampaignId)
            logDataJson.put("sport","football")
            // Here the package name comes from BobbleKeyboardService instead of KeyboardSwitcher.
            // A null is replaced by "unknown", so the key is always written.
            logDataJson.put("package_name", BobbleKeyboardService.currentPackageName ?: "unknown")
            logDataJson.put("deeplink_id", deeplinkId)

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_event_sticker_displayed",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Uses the same event selection and campaign id rule as onEventStickerDisplayed, for a share
    // of the sticker. It differs by taking the package name from KeyboardSwitcher and sending no
    // deeplink_id.
    fun onEventStickerShared(
        currentMatch: FootballMatch,
        brandCampaignId: String?
    )
    {
        try
        {
            var contentEvent: ContentEvent? = null

            // For Branded Campaign
            if (!brandCampaignId.isNullOrEmpty())
            {
                currentMatch.getBrandedStickerEvent()?.let { brandedEvents ->
                    contentEvent = brandedEvents.lastOrNull { it.brandCampaignId == brandCampaignId }
                }
            }
            else
                contentEvent = currentMatch.getStickerEvent() // Default case for normal flow

            if (contentEvent == null)
                contentEvent = currentMatch.getStickerEvent()

            // Update brandCampaignId if contentEvent contains one
            val finalBrandCampaignId = if (!contentEvent?.brandCampaignId.isNullOrEmpty())
                contentEvent?.brandCampaignId
            else
                brandCampaignId

            // As in the display method, the reported content type is the default sticker event's,
            // written onto the chosen event before the payload is built.
            contentEvent?.contentType = currentMatch.getStickerEvent()?.contentType

            val logDataJson = JSONObject()
            logDataJson.put("content_id", contentEvent?.contentId)
            logDataJson.put("content_type", contentEvent?.contentType)
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put("match_id", currentMatch.id)
            logDataJson.put("match_event", contentEvent?.event)
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("brand_campaign_id", finalBrandCampaignId)
            logDataJson.put("sport","football")
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())

            KeyboardEventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_event_sticker_shared",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
        }
        catch (e: Exception) {}
    }

    // Records that the score-card education popup was shown. counter is sent as a number, and the
    // payload has no team or match fields because no match is passed in.
    fun onScoreCardEducationShown(counter: Long)
    {
        try
        {
            val logDataJson = JSONObject()
            logDataJson.put("counter", counter)
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)

            // Sport depends on whether the football score bar is enabled
            logDataJson.put("sport", if (KillSwitchPrefs.getInstance().isFootballScoreBarEnabled) "football" else "cricket")

            KeyboardEventLogger.getInstance()
                .logEvent(
                    "feature",
                    "cricket_score_bar_popup_displayed",
                    "",
                    "kb_home",
                    1,
                    logDataJson.toString()
                )
        }
        catch (e: Exception) {}
    }

    // Records a tap on the score bar's call to action. from is sent as the flow field and
    // eventType as event_type.
    fun onScoreClickAction(
        currentMatch: FootballMatch,
        from: String,
        brandCampaignId: String?,
        deeplinkId: String?,
        eventType: String?
    )
    {
        try
        {
            // Log event details
            val logDataJson = JSONObject()
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            // Sport is fixed to football here, while the popup methods below read it from
            // KillSwitchPrefs.
            logDataJson.put("sport","football")
            logDataJson.put(
                "score_type",
                if (currentMatch.getMatchStatusCode().equals("completed", ignoreCase = true))
                    "match_result" else "live_score"
            )
            logDataJson.put("match_id", currentMatch.id)
            // Unlike most methods here, the package name comes from BobbleKeyboardService with no
            // default, so a null leaves package_name out.
            logDataJson.put("package_name", BobbleKeyboardService.currentPackageName)
            logDataJson.put("match_status_code", currentMatch.getMatchStatusCode())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("flow", from)
            // brandCampaignId, deeplinkId and eventType are nullable, and a null drops that key
            // from the payload.
            logDataJson.put("brand_campaign_id", brandCampaignId)
            logDataJson.put("deeplink_id", deeplinkId)
            logDataJson.put("event_type", eventType)

            // Send the log to KeyboardEventLogger
            KeyboardEventLogger.getInstance()
                .logEvent(
                    "feature",
                    "cricket_score_bar_cta",
                    "",
                    "kb_home",
                    1,
                    logDataJson.toString()
                )
        }
        catch (e: Exception)
        {
            // Log error message for debugging
            e.printStackTrace()
        }
    }

    // Records a tap on the turn-on button. No match is available, so only package, session and
    // sport are sent.
    fun onScorebarTurnOnClick()
    {
        try
        {
            // Prepare the log data
            val logDataJson = JSONObject()
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)

            // Sport depends on whether the football score bar is enabled
            logDataJson.put("sport", if (KillSwitchPrefs.getInstance().isFootballScoreBarEnabled) "football" else "cricket")

            // Send the log to KeyboardEventLogger
            KeyboardEventLogger.getInstance()
                .logEvent(
                    "feature",
                    "cricket_score_bar_turn_on_clicked",
                    "",
                    "kb_home",
                    1,
                    logDataJson.toString()
                )
        }
        catch (e: Exception) {}
    }

    // Records display of the tutorial icon. brandId is non-null, so brand_campaign_id is written
    // on every call that gets this far.
    fun onScorebarTutorialIconDisplayed(brandId: String, counter: Int)
    {
        try
        {
            // Prepare the log data
            val logDataJson = JSONObject()
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("brand_campaign_id", brandId)
            logDataJson.put("counter", counter)

            // Sport depends on whether the football score bar is enabled
            logDataJson.put("sport", if (KillSwitchPrefs.getInstance().isFootballScoreBarEnabled) "football" else "cricket")

            // Send the log to KeyboardEventLogger
            KeyboardEventLogger.getInstance()
                .logEvent(
                    "feature",
                    "cricket_score_bar_popup_icon_displayed",
                    "",
                    "kb_home",
                    1,
                    logDataJson.toString()
                )
        }
        catch (e: Exception) {}
    }

    // Records a share tap on the score. It sends the fields of onScoreClickAction except
    // deeplink_id and event_type, and takes the package name from KeyboardSwitcher.
    fun onShareScoreClick(
        currentMatch: FootballMatch,
        from: String,
        brandCampaignId: String?
    )
    {
        try
        {
            // Prepare the log data
            val logDataJson = JSONObject()
            logDataJson.put("team1", currentMatch.getTeam1Id())
            logDataJson.put("team2", currentMatch.getTeam2Id())
            logDataJson.put("tournament", currentMatch.getSeasonName())
            logDataJson.put(
                "score_type",
                if (currentMatch.getMatchStatusCode().equals("completed", ignoreCase = true))
                    "match_result" else "live_score"
            )
            logDataJson.put("match_id", currentMatch.id)
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("match_status_code", currentMatch.getMatchStatusCode())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
            logDataJson.put("sport","football")
            logDataJson.put("flow", from)
            logDataJson.put("brand_campaign_id", brandCampaignId)

            // Send the log to KeyboardEventLogger
            KeyboardEventLogger.getInstance()
                .logEvent(
                    "feature",
                    "cricket_score_bar_share_clicked",
                    "",
                    "kb_home",
                    1,
                    logDataJson.toString()
                )
        }
        catch (e: Exception) {}
    }

    // Records that the tutorial prompt was shown. This method has no try block, so an exception
    // from KeyboardSwitcher or the logger reaches the caller.
    fun onTutorialPromptDisplayed()
    {
        // Prepare the log data
        val logDataJson = JSONObject()
        logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
        logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)
        // Sport is fixed to football here instead of being read from KillSwitchPrefs as in the
        // other popup and tutorial methods.
        logDataJson.put("sport","football")

        // Send the log to KeyboardEventLogger
        KeyboardEventLogger.getInstance()
            .logEvent(
                "feature",
                "cricket_score_bar_tutorial_displayed",
                "",
                "kb_home",
                1,
                logDataJson.toString()
            )
    }

    // Records why the score-card popup was dismissed. dismissReason is sent exactly as given.
    fun scoreCardDismissReason(dismissReason: String)
    {
        try
        {
            val logDataJson = JSONObject()
            logDataJson.put("dismiss_reason", dismissReason)
            logDataJson.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName())
            logDataJson.put("session_id", BobbleKeyboardService.currentScreenName)

            // Sport depends on whether the football score bar is enabled
            logDataJson.put("sport", if (KillSwitchPrefs.getInstance().isFootballScoreBarEnabled) "football" else "cricket")

            KeyboardEventLogger.getInstance()
                .logEvent(
                    "feature",
                    "cricket_score_bar_popup_dismissed",
                    "",
                    "kb_home",
                    1,
                    logDataJson.toString()
                )
        }
        catch (e: Exception) {}
    }
}
