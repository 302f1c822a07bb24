package analytics

import app.util3.AnalyticsKeys
import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import org.json.JSONObject

/**
 * Events of the in-keyboard web search: the web view and chrome tab screens and the preview of a
 * cropped search result. Each event carries its details as JSON.
 */
object ContentEventLogger3 {

    private fun log(action: String, screen: String?, vararg details: Pair<String, Any?>) {
        val json = JSONObject()
        try {
            for ((key, value) in details) {
                json.put(key, value ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, action, "", screen ?: "", 1, json.toString())
    }

    @JvmStatic
    fun logWebViewOpened(
        screenAt: String?, screenName: String?, packageName: String?, promptId: Int,
        brandCampaignId: String?, clickUrl: String?, comingFrom: String?, viewType: String
    ) = log(
        "web_view_opened", screenName, "screen_at" to screenAt, "package_name" to packageName,
        "prompt_id" to promptId, "brand_campaign_id" to brandCampaignId, "url" to clickUrl,
        "coming_from" to comingFrom, "view_type" to viewType
    )

    @JvmStatic
    fun logWebViewClosed(
        screenAt: String?, screenName: String?, packageName: String?, promptId: Int,
        brandCampaignId: String?, clickUrl: String?, comingFrom: String?, viewType: String,
        closeType: String?
    ) = log(
        "web_view_closed", screenName, "screen_at" to screenAt, "package_name" to packageName,
        "prompt_id" to promptId, "brand_campaign_id" to brandCampaignId, "url" to clickUrl,
        "coming_from" to comingFrom, "view_type" to viewType, "close_type" to closeType
    )

    @JvmStatic
    fun logWebViewActionTaken(
        screenName: String?, webviewSessionId: String?, brandCampaignId: String?, packageName: String?,
        url: String?, comingFrom: String?, actionType: String?, screenAt: String?
    ) = log(
        "web_view_action_taken", screenName, "session_id" to webviewSessionId,
        "brand_campaign_id" to brandCampaignId, "package_name" to packageName, "url" to url,
        "coming_from" to comingFrom, "action_type" to actionType, "screen_at" to screenAt
    )

    @JvmStatic
    fun logWebLoaderTime(
        screenName: String?, webviewSessionId: String?, packageName: String?, landedUrl: String?,
        comingFrom: String?, loaderTime: Long, webviewStatus: String, screenAt: String?
    ) = log(
        "web_view_loader_time", screenName, "session_id" to webviewSessionId,
        "package_name" to packageName, "landed_url" to landedUrl, "coming_from" to comingFrom,
        "loader_time" to loaderTime, "status" to webviewStatus, "screen_at" to screenAt
    )

    @JvmStatic
    fun logClickedEditOnWebPage(
        screenName: String?, packageName: String?, promptId: Int, brandCampaignId: String?,
        clickUrl: String?, comingFrom: String?
    ) = log(
        "clicked_edit_on_web_page", screenName, "package_name" to packageName, "prompt_id" to promptId,
        "brand_campaign_id" to brandCampaignId, "url" to clickUrl, "coming_from" to comingFrom
    )

    @JvmStatic
    fun logClickedShareOnSearchResult(
        isEdited: Boolean, screenName: String?, packageName: String?, promptId: Int,
        brandCampaignId: String?, clickUrl: String?, comingFrom: String?
    ) = log(
        "clicked_share_on_search_result", screenName, "is_edited" to isEdited,
        "package_name" to packageName, "prompt_id" to promptId, "brand_campaign_id" to brandCampaignId,
        "url" to clickUrl, "coming_from" to comingFrom
    )

    @JvmStatic
    fun logCroppedSearchResult(screenName: String?, packageName: String?, comingFrom: String?) =
        log("cropped_search_result", screenName, "package_name" to packageName, "coming_from" to comingFrom)

    @JvmStatic
    fun logClickedResetOnPreview(screenName: String?, packageName: String?, comingFrom: String?) =
        log("clicked_reset_on_preview", screenName, "package_name" to packageName, "coming_from" to comingFrom)

    @JvmStatic
    fun logClickedBackArrow(screenName: String?, packageName: String?, comingFrom: String?) =
        log("clicked_back_arrow_on_preview", screenName, "package_name" to packageName, "coming_from" to comingFrom)
}
