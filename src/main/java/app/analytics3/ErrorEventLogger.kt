/*
 * Builds a JSON payload describing an error and hands it to the keyboard event logger as an
 * "error_occurred" event in the "settings" category, tagged with the caller's screen. Optional
 * fields are added only when non-null, and any exception while building or logging is caught and
 * printed, so the caller never sees it.
 */
package app.analytics3

import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger

import org.json.JSONObject

object ErrorEventLogger {

    @JvmStatic
    fun logError(
        screenAt: String,
        packageName: String?,
        errorCode: String?,
        errorMessage: String?,
        errorOccurredAt: String?,
        errorType: String?,
    ) {
        // The whole build-and-log is wrapped so that a failure while logging cannot reach the
        // caller's own error handling.
        try {
            val data = JSONObject()
            data.put(
                "session_id",
                BobbleKeyboardService.sessionId
            )
            data.put(
                "package_name",
                packageName
            )

            // Null optional fields are skipped rather than written, so the payload carries only
            // keys that have values.
            errorCode?.let { data.put("error_code", it) }

            errorOccurredAt?.let {
                data.put(
                    "error_occurred_at",
                   it
                )
            }

            errorType?.let { data.put("error_type", it) }

            errorMessage?.let { data.put("error_message", it) }


            KeyboardEventLogger.getInstance().logEvent(
                "settings",
                "error_occurred",
                "",
                screenAt,
                1,
                data.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
