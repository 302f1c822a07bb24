/*
 * Forwards typing events to the autofill action listener as a JSON string, and does nothing if no
 * listener is registered.
 */
package app.typing

import app.autofill.AutofillImeManager
import org.json.JSONObject

object TypingEventLogger {

    fun logTypingEvent(tempJson: JSONObject, eventAction: String) {
        // log typing event
        try {
            // Only the action and JSON vary; the other arguments are fixed, and exceptions from
            // the listener are printed rather than rethrown.
            AutofillImeManager.getActionListener()?.onAutofillAction(
                "typing",
                eventAction,
                "",
                "Kb_home",
                1,
                tempJson.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes exactly the same call as logTypingEvent.
     */
    fun logTypingAction(tempJson: JSONObject, eventAction: String) {
        try {
            AutofillImeManager.getActionListener()?.onAutofillAction(
                "typing",
                eventAction,
                "",
                "Kb_home",
                1,
                tempJson.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
