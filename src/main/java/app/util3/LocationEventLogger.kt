/*
 * Builds small JSON payloads about the location-sharing flow and passes each one as a string to
 * KeyboardEventLogger.logEvent, with fixed string arguments and a count of 1. Every payload
 * carries session_id, read from BobbleKeyboardService.currentScreenName at call time. The
 * remaining fields depend on the event: coordinates and the first address, a click counter,
 * permission popup fields, a failure reason, or a 0/1 toast flag. Each method catches its own
 * exceptions. logLocationEvent catches only JSONException and IllegalArgumentException, and the
 * others catch any Exception.
 */
package app.util3

import android.location.Address
import app.prefs.AppPrefs
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * Utility class for logging location-related events in the keyboard
 */
class LocationEventLogger {

    /**
     * Every method sits on the companion, so callers need no instance.
     */
    companion object {

        /**
         * Logs the location shared event
         *
         * @param latitude Current latitude
         * @param longitude Current longitude
         * @param addresses List of addresses, may be null
         * @param status Status string logged with the event
         */
        fun logLocationShared(latitude: Double, longitude: Double, addresses: List<Address>?, status: String) {
            // Forwards with the fixed event name location_shared.
            logLocationEvent(latitude, longitude, addresses, status, "location_shared")
        }

        /**
         * Logs a location-related event with the specified parameters
         */
        private fun logLocationEvent(
                latitude: Double,
                longitude: Double,
                addresses: List<Address>?,
                status: String,
                eventType: String) {
            // Only the two exception types below are caught, so anything else thrown by
            // KeyboardEventLogger reaches logLocationShared's caller. org.json's put throws
            // JSONException for a NaN or infinite coordinate, for example latitude = Double.NaN.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
                jsonObject.put("latitude", latitude)
                jsonObject.put("longitude", longitude)

                // Extract address information if available
                val address = addresses?.firstOrNull()
                // Only the first address is used. A null or empty list, or a missing field, logs
                // an empty string: with no addresses, city, state and country are all "".
                jsonObject.put("city", address?.locality ?: "")
                jsonObject.put("state", address?.adminArea ?: "")
                jsonObject.put("country", address?.countryName ?: "")

                // Add status information
                jsonObject.put("status", status)

                KeyboardEventLogger.getInstance().logEvent(
                        "background",
                        eventType,
                        "",
                        "kb_home",
                        1,
                        jsonObject.toString()
                )
            } catch (e: JSONException) {
                Logger.logError("ShareLocationEventUtil", "Failed to log location event", e)
            } catch (e: IllegalArgumentException) {
                Logger.logError("ShareLocationEventUtil", "Invalid location coordinates", e)
            }
        }
        /**
         * Logs only session_id, under the event name the caller passes, with the same other
         * arguments as the location-shared event.
         */
        fun logEventType(eventType: String) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)

                KeyboardEventLogger.getInstance().logEvent(
                        "background",
                        eventType,
                        "",
                        "kb_home",
                        1,
                        jsonObject.toString()
                )
            } catch (e: Exception) {
                Logger.logError("ShareLocationEventUtil", "Failed to log location event", e)
            }
        }
        fun logLocationIconClick() {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
                // The counter is read from AppPrefs as it stands when logged; this method does not
                // change it.
                jsonObject.put("session_counter", AppPrefs.getInstance().locationClickedCounter)

                KeyboardEventLogger.getInstance().logEvent(
                    "setting",
                    "clicked_location_icon_on_kb_setting",
                    "",
                    "kb_home",
                    1,
                    jsonObject.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun logPermissionPopup(permissionType: String, permissionAction: String, value: Int = 0) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
                jsonObject.put("popup_type", "permission")
                jsonObject.put("popup", "location")
                jsonObject.put("popup_source", "system")
                val metaJson = JSONObject()
                // permissionAction ends up nested, for example "allow" gives
                // "metadata":{"status":"allow"} beside the fixed popup fields.
                metaJson.put("status", permissionAction)
                jsonObject.put("metadata", metaJson)
                jsonObject.put("language_code", AppUtils.getLocaleCode())

                KeyboardEventLogger.getInstance().logEvent(
                    "acquisition",
                    "app_location_pop_up_clicked",
                    "share_location_clicked",
                    "enable_kb_popup",
                    1,
                    jsonObject.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Same payload as logEnableKbPopupViewed; the two calls differ only in the fourth
         * argument, system_setting versus enable_kb_popup.
         */
        fun logLocationPopupViewed() {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
                jsonObject.put("popup_type", "permission")
                jsonObject.put("popup", "location")
                jsonObject.put("popup_source", "system")
                jsonObject.put("language_code", AppUtils.getLocaleCode())

                KeyboardEventLogger.getInstance().logEvent(
                    "acquisition",
                    "app_location_pop_up_viewed",
                    "",
                    "system_setting",
                    1,
                    jsonObject.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun logLocationFailure(failureReason: String) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
                // failureReason is stored as given under reason.
                jsonObject.put("reason", failureReason)

                KeyboardEventLogger.getInstance().logEvent(
                    "background",
                    "share_location_clicked",
                    "location_request_failed",
                    "kb_home",
                    1,
                    jsonObject.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun logEnableKbPopupViewed() {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
                jsonObject.put("popup_type", "permission")
                jsonObject.put("popup", "location")
                jsonObject.put("popup_source", "system")
                jsonObject.put("language_code", AppUtils.getLocaleCode())

                KeyboardEventLogger.getInstance().logEvent(
                    "acquisition",
                    "app_location_pop_up_viewed",
                    "",
                    "enable_kb_popup",
                    1,
                    jsonObject.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun logSystemAppInfoViewed(toastMsgViewed:Boolean){
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
                // The flag is stored as 1 or 0 rather than as a JSON boolean.
                jsonObject.put("toast_msg_viewed",if(toastMsgViewed) 1 else 0)


                KeyboardEventLogger.getInstance().logEvent(
                    "system_setting",
                    "system_app_info_viewed",
                    "",
                    "system_setting",
                    1,
                    jsonObject.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun logNoInternetToast(toastMsgViewed:Boolean){
            try {
                val jsonObject = JSONObject()
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
                jsonObject.put("toast_msg_viewed",if(toastMsgViewed) 1 else 0)


                // Same payload as logSystemAppInfoViewed, but with a different event name and
                // screen argument.
                KeyboardEventLogger.getInstance().logEvent(
                    "acquisition",
                    "location_no_internet_toast_msg_viewed",
                    "",
                    "kb_home",
                    1,
                    jsonObject.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
