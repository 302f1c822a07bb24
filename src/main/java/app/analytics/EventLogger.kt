package app.analytics

import music.MintMusicManager
import org.json.JSONObject

/**
 * All five methods send the same fixed category and screen values. Only eventAction and the JSON
 * payload differ between calls.
 */
object EventLogger {


    fun logEvent(tempJson: JSONObject, eventAction: String) {
        try {
            // While mediaCallback is null nothing is sent, and the JSON is not serialized, because
            // the arguments are only evaluated once the callback exists.
            MintMusicManager.mediaCallback?.onMediaDetails(
                "feature",
                eventAction,
                "",
                "Kb_home",
                1,
                tempJson.toString()
            )

        } catch (e: Exception) {
            // Exceptions from serialization or the callback are printed and dropped so logging
            // does not interrupt the caller.
            e.printStackTrace()
        }
    }

    fun logAction(tempJson: JSONObject, eventAction: String){
        try {
            MintMusicManager.mediaCallback?.onMediaDetails(
                "feature",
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


    fun logFeature(tempJson: JSONObject, eventAction: String){
        try {
            MintMusicManager.mediaCallback?.onMediaDetails(
                "feature",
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

    fun logTrack(tempJson: JSONObject, eventAction: String){
        try {
            MintMusicManager.mediaCallback?.onMediaDetails(
                "feature",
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

    fun logInteraction(tempJson: JSONObject, eventAction: String){
        try {
            MintMusicManager.mediaCallback?.onMediaDetails(
                "feature",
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
