/*
 * Processes an incoming push notification's extras bundle on the IO dispatcher. A config-trigger
 * deeplink in the "action" JSON is handled directly and stops display. Otherwise, if notifications
 * are enabled and the theme utility allows the payload, a notification is built, its action data
 * is logged as one analytics event, and it is shown. The extras carry JSON strings under "action"
 * and "actionButtons", plus plain string fields that are read for tracking.
 */
package app.util3

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import app.deeplink.DeepLinkData
import app.deeplink.DeepLinkFeature
import app.deeplink.DeeplinkParam
import app.deeplink.handleDeepLink
import app.language.ActiveLayouts
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NotificationsUtilNew {

    private val TAG = FcmConstants::class.java.simpleName + " FCM"
    /**
     * Set to a fixed starting value that nothing in this object changes, so getNotificationId
     * returns 9001.
     */
    private var notificationId = 9001


    fun getNotificationId(): Int {
        return notificationId
    }

    /** Returns true when the notification's action deeplink triggers the config API and was handled. */
    private suspend fun checkAndCallConfigApi(context: Context, extras: Bundle): Boolean {
        // Any parse or handling failure, including malformed action JSON, yields false, so the
        // caller goes on to normal display.
        return try {
            val actionJsonString = extras.getString("action")
            val deeplink =
                actionJsonString?.let {
                    val actionObject = JSONObject(it)
                    actionObject.optString("deeplink")
                }
            deeplink?.let {
                val data = DeepLinkData(it)
                // Only a valid link whose path matches the config-trigger feature path is
                // dispatched; any other link makes this return false.
                if (data.isValid() && data.path == DeepLinkFeature.TRIGGER_CONFIG_API.lowercasePath) {
                    val deepLinkHandlerSource =
                        DeepLinkHandleSource(
                            DeepLinkHandleSourceType.NOTIFICATION,
                            DeepLinkSourcePlacement.NOTIFICATION
                        )
                    handleDeepLink(
                        context = context,
                        deepLinkUrl = deeplink,
                        deepLinkHandleSource = deepLinkHandlerSource,
                        packageName = "",
                    )
                    // True tells handleNotification to stop, so no notification is shown for a
                    // config trigger.
                    true
                } else false
            } ?: false
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    private fun trackNotificationActions(extras: Bundle) {
        try {
            val actionButtonString = extras.getString("actionButtons")
            val actionButtonsArray = actionButtonString?.let { JSONArray(it) }
            val deeplinkIdList = arrayListOf<String>()
            val ctaTextList = arrayListOf<String>()
            // A missing "actionButtons" string gives a null array and zero iterations, which
            // leaves both lists empty.
            for (i in 0 until (actionButtonsArray?.length() ?: 0)) {
                val ctaText =
                    actionButtonsArray?.optJSONObject(i)?.optString("text")

                // Blank or missing button texts are skipped, so cta_texts lists only real labels.
                if (!ctaText.isNullOrEmpty()) {
                    ctaTextList.add(ctaText)
                }

                val deeplink = actionButtonsArray?.optJSONObject(i)?.optString("deeplink") ?: ""
                val deeplinkId = DeepLinkData(deeplink).queryParams[DeeplinkParam.DEEPLINK_ID.lowerCaseKeyName]
                if (!deeplinkId.isNullOrEmpty()) {
                    deeplinkIdList.add(deeplinkId)
                }
            }
            val actionObject = extras.getString("action")?.let { JSONObject(it) }
            val deeplink = actionObject?.optString("deeplink") ?: ""
            // The main action's deeplink id defaults to an empty string when it is absent.
            val deeplinkId =
                DeepLinkData(deeplink).queryParams[DeeplinkParam.DEEPLINK_ID.lowerCaseKeyName] ?: ""
            val properties = JSONObject()
            properties.put("session_id", BobbleKeyboardService.currentScreenName)
            properties.put(
                "language_code",
                ActiveLayouts.getInstance().currentLayout.languageCode
            )
            properties.put(
                "notification_layout",
                extras.getString("layoutType", "")
            )
            properties.put(
                "content_title",
                extras.getString("contentTitle", "")
            )
            properties.put(
                "notification_id",
                extras.getString("notificationId", "")
            )
            properties.put(
                "notification_priority",
                extras.getString("priority", "")
            )
            // Sent in the list's toString form; for example, two buttons "Open" and "Later" give
            // "[Open, Later]".
            properties.put("cta_texts", ctaTextList.toString())
            properties.put("deeplink_id", deeplinkId)
            // Logged once per notification as a single event with count 1, with the properties
            // serialized as a JSON string.
            KeyboardEventLogger.getInstance()
                .logEvent(
                    AnalyticsKeys.featureKey,
                    AnalyticsKeys.eventActionKey,
                    "",
                    AnalyticsKeys.notificationKey,
                    1,
                    properties.toString()
                )
        } catch (t: Throwable) {
            // Tracking failures are swallowed, so display still goes ahead.
            t.printStackTrace()
        }
    }

    suspend fun handleNotification(context: Context, extras: Bundle) {
        withContext(Dispatchers.IO) {
            // An empty bundle carries no payload and is ignored.
            if (extras.isEmpty) return@withContext
            // Config-trigger notifications are consumed here and are never displayed or tracked.
            if (checkAndCallConfigApi(context, extras)) return@withContext
            try {
                // Returning when notifications are disabled, or when the check throws, avoids
                // building a notification that cannot be posted.
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled())
                    return@withContext
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext
            }
            if (!NotificationThemeUtil.isAllowed(extras)) return@withContext
            val builder = NotificationThemeUtil.getNotificationTheme(context, extras)
            // Tracking runs after the theme is built and before the notification is shown, and
            // only for payloads that passed every earlier check.
            trackNotificationActions(extras)
            NotificationThemeUtil.showNotification(context, builder, extras)
        }
    }
}
