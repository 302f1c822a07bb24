/*
 * Builds keyboard analytics events as JSON payloads and hands each one to the shared event logger
 * singleton, with one method per event kind. Every method starts from the session id and host
 * package name read from the keyboard service at call time, then adds its own fields, turns the
 * object into a string and calls logEvent with a category key, a fixed event name, a third
 * label-like argument, the screen and a count of 1. No state is kept between calls, so the methods
 * can run in any order. Any exception is caught and printed, so a failed event never reaches the
 * caller.
 */
package analytics2

import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger as KeyboardEventLoggerSingleton
import app.util3.AnalyticsKeys
import org.json.JSONArray
import org.json.JSONObject

object KeyboardEventLogger {

    /**
     * Passes screenPrevious as the third logEvent argument and screenAt as the fourth, the same
     * slots logTabClicked uses; the two methods differ only in event name.
     */
    @JvmStatic
    fun logTabLanded(screenAt: String, screenPrevious: String, position: Int, tabId: Int, categoryName: String) {
        // The catch covers both building the JSON and the logEvent call, so a failure in either
        // only prints a stack trace.
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("position", position)
            json.put("tab_id", tabId)
            json.put("tab_name", categoryName)
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.contentSourceKey, "textual_content_tab_landed", screenPrevious, screenAt, 1, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nullable arguments go straight into put, and in Android's org.json a null value removes the
     * key, so a null bannerId, for example, leaves "banner_id" out of the payload instead of
     * writing null.
     */
    @JvmStatic
    fun logBannerDisplayed(screenAt: String?, tabName: String?, bannerId: Int?, bannerUrl: String?, actionType: String?, bannerType: String?, bannerCampaignId: String?, deeplinkId: String?) {
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("type", tabName)
            json.put("banner_id", bannerId)
            json.put("banner_url", bannerUrl)
            json.put("action_type", actionType)
            json.put("banner_type", bannerType)
            json.put("banner_campaign_id", bannerCampaignId)
            json.put("deeplinkId", deeplinkId)
            // An empty string, not null, fills the third argument, and the event uses the feature
            // key rather than the content source key the tab events use.
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.featureKey, "custom_banner_displayed", "", screenAt, 1, json.toString())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Builds the same payload as logBannerDisplayed, field for field, so the displayed and clicked
     * events can be matched on the same fields; only the event name differs.
     */
    @JvmStatic
    fun logBannerClicked(screenAt: String?, tabName: String?, bannerId: Int?, bannerUrl: String?, actionType: String?, bannerType: String?, bannerCampaignId: String?, deeplinkId: String?) {
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("type", tabName)
            json.put("banner_id", bannerId)
            json.put("banner_url", bannerUrl)
            json.put("action_type", actionType)
            json.put("banner_type", bannerType)
            json.put("banner_campaign_id", bannerCampaignId)
            json.put("deeplinkId", deeplinkId)
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.featureKey, "custom_banner_clicked", "", screenAt, 1, json.toString())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    @JvmStatic
    fun logTabClicked(screenAt: String, screenPrevious: String, position: Int, tabId: Int, categoryName: String) {
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("position", position)
            json.put("tab_id", tabId)
            json.put("tab_name", categoryName)
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.contentSourceKey, "textual_content_tab_clicked", screenPrevious, screenAt, 1, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logTextualContentClicked(tabId: Int, tabName: String?, position: Int, clickType: String, screenAt: String?, eventLabel: String?, contentPosition: Int, contentId: Int, deeplinkId: String? = null) {
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("content_id", contentId)
            json.put("content_position", contentPosition)
            json.put("tab_id", tabId)
            json.put("tab_name", tabName)
            json.put("click_type", clickType)
            json.put("position", position)
            json.put("deeplinkId", deeplinkId)
            // eventLabel fills the third logEvent argument here, where the tab events pass the
            // previous screen.
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.contentSourceKey, "textual_content_clicked", eventLabel, screenAt, 1, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports one viewed item but wraps it in a one-element array under "content"; for example,
     * contentId 42 at position 3 becomes content: [{content_id: 42, position: 3, ...}].
     */
    @JvmStatic
    fun logContentViewed(tabPosition: Int, tabName: String?, viewType: List<String>, contentId: Int, position: Int, renderingTime: Long, eventLabel: String?, screenAt: String?, tabId: Int) {
        try {
            val contentEntry = JSONObject()
            contentEntry.put("view_type", viewType)
            contentEntry.put("content_id", contentId)
            contentEntry.put("position", position)
            contentEntry.put("renderingTime", renderingTime)
            val contentArray = JSONArray()
            contentArray.put(contentEntry)
            val jsonObject = JSONObject()
            jsonObject.put("session_id", BobbleKeyboardService.sessionId)
            jsonObject.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            jsonObject.put("tab_id", tabId)
            jsonObject.put("tab_position", tabPosition)
            jsonObject.put("tab_name", tabName)
            // The array is nested before the outer toString, so it is serialized inline as JSON
            // and not as an escaped string.
            jsonObject.put("content", contentArray)
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.contentSourceKey, "textual_content_viewed", eventLabel, screenAt, 1, jsonObject.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the icon id varies; the screen is always "kb_home" and the third argument is null.
     */
    @JvmStatic
    fun logIconClicked(iconId: Int) {
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("icon_id", iconId)
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.featureKey, "textual_content_icon_clicked", null, "kb_home", 1, json.toString())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * "prompt_type" is always "textual_content", and the session count and shown count are written
     * as longs.
     */
    @JvmStatic
    fun logPromptDisplayed(sessionCount: Long, promptShownCount: Long, promptText: String?, iconId: Int) {
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("session_count", sessionCount)
            json.put("prompt_shown_count", promptShownCount)
            json.put("prompt_type", "textual_content")
            json.put("prompt_text", promptText)
            json.put("icon_id", iconId)
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.featureKey, "prompt_displayed", "", "kb_home", 1, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same payload and arguments as logPromptDisplayed apart from the event name
     * "prompt_clicked".
     */
    @JvmStatic
    fun logPromptClicked(sessionCount: Long, promptShownCount: Long, promptText: String?, iconId: Int) {
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("session_count", sessionCount)
            json.put("prompt_shown_count", promptShownCount)
            json.put("prompt_type", "textual_content")
            json.put("prompt_text", promptText)
            json.put("icon_id", iconId)
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.featureKey, "prompt_clicked", "", "kb_home", 1, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs under the setting key; errorType is non-null, so "error_type" is always present, while
     * a null code, message or location drops that key.
     */
    @JvmStatic
    fun logErrorOccurred(screenAt: String, errorCode: String?, errorMessage: String?, errorOccurredAt: String?, errorType: String) {
        try {
            val json = JSONObject()
            json.put("session_id", BobbleKeyboardService.sessionId)
            json.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName)
            json.put("error_code", errorCode)
            json.put("error_message", errorMessage)
            json.put("error_occurred_at", errorOccurredAt)
            json.put("error_type", errorType)
            KeyboardEventLoggerSingleton.getInstance().logEvent(AnalyticsKeys.settingKey, "error_occurred", null, screenAt, 1, json.toString())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }
}
