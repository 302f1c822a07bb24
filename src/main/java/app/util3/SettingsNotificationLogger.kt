package app.util3

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

/**
 * Logs the settings notification permission popup event with the given action.
 */
fun logNotificationPopupEvent(isAccepted: Boolean, action: String) {
    // Name, action and screen are fixed. Only the action label and the isAccepted flag vary per
    // call.
    EventBuilder()
        .withEventName("settings_notification_popup")
        .withEventAction("setting")
        .withScreenName("setting")
        .withSessionId(isAccepted)
        .addLabelParam("popup_type", "permission")
        .addLabelParam("feature", "notification")
        .addLabelParam("action", action)
        .log()
}
