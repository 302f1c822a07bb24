package analytics

import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import org.json.JSONObject

/**
 * Events of the SSL pinning error screens: the error shown, the update button tapped and the
 * alert closed. Each names the screen it came from.
 */
object AnalyticsLogger {

    @JvmField
    val instance = this

    private fun log(eventAction: String, screen: String?) {
        try {
            val payload = JSONObject().put("screen_name", screen ?: "")
            KeyboardEventLogger.getInstance().logEvent("", eventAction, "", screen ?: "", 1, payload.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logSslErrorShown(from: String?) = log("ssl_error_shown", from)

    fun logAlertShown(screen: String?) = log("ssl_error_shown", screen)

    fun logComeFrom(from: String?) = log("ssl_error_update_clicked", from)

    fun logEvent(screen: String?) = log("ssl_error_update_clicked", screen)

    fun endSession() = log("ssl_error_closed", "kb_home")
}
