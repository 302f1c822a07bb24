/*
 * Receives Firebase Cloud Messaging callbacks. Data messages not sent to a topic are copied into a
 * Bundle and handed to NotificationsUtilNew on the SDK's application coroutine scope. A refreshed
 * registration token is saved in UserPrefs, marked as not yet sent, and then passed to
 * ApiRequests.storeGcmId.
 */
package com.lorlemex.keyboard.services

import android.os.Bundle
import app.cdn.ApiRequests
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorlemex.keyboard.BobbleApp
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.launch
import app.prefs.UserPrefs
import app.util3.Logger
import app.util3.NotificationsUtilNew
import app.util3.StringUtils2

class BobbleFcmListenerService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.logTagged(TAG_FCM, " onMessageReceived")
        val from = message.from
        val data = message.data
        Logger.logTagged(TAG_FCM, "FCM Message Id: " + message.messageId)
        Logger.logTagged(TAG_FCM, "FCM Notification Message: " + message.notification)
        Logger.logTagged(TAG_FCM, "FCM Data Message: $data")
        Logger.logTagged(TAG_FCM, "FCM From : $from")
        // A sender starting with /topics/ marks a topic broadcast, and those are dropped; a null
        // sender is handled as a direct message.
        if (from != null && from.startsWith("/topics/")) {
            // topic messages are ignored
        } else {
            val bundle = Bundle()
            // Every data entry becomes a string extra, so the handler reads the payload by the
            // same keys the sender used.
            for (tEntry in data.entries) {
                bundle.putString(tEntry.key, tEntry.value)
            }

            // Handling is launched on the SDK's shared application scope rather than run inline in
            // the callback.
            BobbleCoreSDK.applicationScope.launch {
                val app = BobbleApp.getInstance()
                NotificationsUtilNew.handleNotification(app, bundle)

            }
        }
    }

    companion object {
        private const val TAG_FCM = "MintFcmListenerService FCM"
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        if (StringUtils2.isNonEmpty(s)) {
            UserPrefs.getInstance().gcmId=s
            // Clearing the sent flag records that this new token has not been reported yet;
            // apply() stores both fields before the request is made.
            UserPrefs.getInstance().isGcmSent=false
            UserPrefs.getInstance().apply()
            ApiRequests.storeGcmId(applicationContext )
        }
    }

}
