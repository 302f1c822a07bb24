/*
 * Forwards background API events to whatever sink was set last, doing nothing while no sink is
 * set.
 */
package logging

import org.json.JSONObject

object BackgroundEventLogger {
    interface EventSink {
        fun log(
            category: String,
            action: String,
            label: String,
            source: String,
            value: Int,
            data: String
        )
    }

    private var listener: EventSink? = null
    /**
     * Sends each event as category "others", source "background_api" and value 1, with the JSON as
     * text. An exception thrown by the sink is caught here.
     */
    fun track(tempJson: JSONObject , eventAction: String) {
        try {
            listener?.log("others",eventAction, "", "background_api", 1, tempJson.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lets Java callers call this as a static method.
     */
    @JvmStatic
    fun setListener(listener: EventSink?) {
        this.listener = listener
    }
}
