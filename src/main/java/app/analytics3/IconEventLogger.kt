/*
 * Logs icon clicks and icon impressions as content events. Both methods build the same JSON
 * payload: session id, the package name reported by the keyboard switcher, icon type, icon URL,
 * flow and deep link id. They differ only in the event name passed to the keyboard event logger,
 * so a payload change in one method must be copied to the other to keep the two events comparable.
 */
package app.analytics3

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger

import org.json.JSONObject

import app.deeplink.DeepLinkData
import app.util3.AnalyticsKeys

object IconEventLogger {

    @JvmStatic
    fun logIconAction(
        screenName:String,
        iconUrl: String?,
        deepLinkId: String?,
        iconType: String,
        flowName: String?
    ) {
        val data = JSONObject()
        data.put(
            "session_id",
            BobbleKeyboardService.sessionId
        )
        data.put(
            AnalyticsKeys.packageNameKey,
            KeyboardSwitcher.getInstance().currentPackageName
        )
        data.put(AnalyticsKeys.iconTypeKey,iconType)
        // A null icon URL is recorded as "default" rather than left out.
        data.put(AnalyticsKeys.iconUrlKey,iconUrl?:"default")
        // With org.json, putting a null value removes the key, so a null flowName leaves the flow
        // key out of the payload.
        data.put(AnalyticsKeys.flowKey, flowName)
        // The raw id is wrapped in DeepLinkData and its deeplinkId is logged. A null id puts null,
        // which drops the key.
        data.put(AnalyticsKeys.deeplinkIdKey, deepLinkId?.let { id -> DeepLinkData(id).deeplinkId })

        KeyboardEventLogger.getInstance().logEvent(
            AnalyticsKeys.contentKey,
            AnalyticsKeys.contentIconClickedKey,
            "",
            screenName,
            1,
            data.toString()
        )
    }

    @JvmStatic
    fun logIconImpression(
        screenName:String,
        iconUrl: String?,
        deepLinkId: String?,
        iconType: String,
        flowName: String?
    ) {
        val data = JSONObject()
        data.put(
            "session_id",
            BobbleKeyboardService.sessionId
        )
        data.put(
            AnalyticsKeys.packageNameKey,
            KeyboardSwitcher.getInstance().currentPackageName
        )
        data.put(AnalyticsKeys.iconTypeKey,iconType)
        data.put(AnalyticsKeys.iconUrlKey,iconUrl?:"default")
        data.put(AnalyticsKeys.flowKey, flowName)
        data.put(AnalyticsKeys.deeplinkIdKey, deepLinkId?.let { id -> DeepLinkData(id).deeplinkId })

        // Only the event key differs from logIconAction: contentIconViewedKey here,
        // contentIconClickedKey there.
        KeyboardEventLogger.getInstance().logEvent(
            AnalyticsKeys.contentKey,
            AnalyticsKeys.contentIconViewedKey,
            "",
            screenName,
            1,
            data.toString()
        )
    }
}
