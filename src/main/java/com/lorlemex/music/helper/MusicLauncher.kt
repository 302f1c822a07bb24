/*
 * Opens a fixed music player app from the keyboard, can log the click as an analytics event, and
 * shows toasts at a limited rate. The only state shared across calls is the time of the last
 * allowed toast, kept in this singleton. Before a toast is shown, showToast checks the API level,
 * then allowToastNow, then isActivityAlive.
 */
package com.lorlemex.music.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.widget.Toast
import app.analytics.EventLogger
import org.json.JSONObject

object MusicLauncher {

    /**
     * This starts at the time the object is first loaded. A toast asked for within two seconds of
     * that is refused.
     */
    private var lastClickTime: Long = SystemClock.elapsedRealtime()

    fun launchMusicPlayer(context: Context?, sessionId: String?, packageName: String?, caSample: Boolean) {
        val intent = Intent(
            Intent.ACTION_VIEW
        )
        intent.setPackage("com.miui.player")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse("miui-music://display/home")
        try {
            // If the player app is missing, the error is only printed and the analytics event
            // below is still logged.
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        if (caSample) {
            try {
                val jsonObject= JSONObject()
                jsonObject.put("session_id", sessionId)
                jsonObject.put("package_name", packageName)
                EventLogger.logAction(
                    jsonObject, "clicked_music_icon_on_kb_home"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun isActivityAlive(context: Context?): Boolean {
        if (context == null) return false
        // A context that is not an Activity, such as an application context, always counts as
        // alive.
        if (context is Activity) {
            val activity = context
            if (activity.isDestroyed || activity.isFinishing) {
                return false
            }
        }
        return true
    }

    fun showToast(context: Context?, message: String?) {
        try {
            // Toasts are skipped on API levels N and N_MR1. Any exception while showing one is
            // swallowed.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                if (allowToastNow()) {
                    if (isActivityAlive(context)) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun allowToastNow(): Boolean { // Allows at most one toast every two seconds
        val thisTime: Long = SystemClock.elapsedRealtime()
        // With the last toast at 10000 ms, a request at 11500 is refused, and one at 12000 is
        // allowed and becomes the new reference time.
        if (thisTime - lastClickTime < 2 * 1000) return false
        lastClickTime = thisTime
        return true
    }

}
