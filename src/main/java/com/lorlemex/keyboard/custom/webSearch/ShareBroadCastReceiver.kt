/*
 * Handles a broadcast carrying a URL in its data string. It drops calls that arrive within the
 * throttle window, stores the URL as shareUrl on the shared IntentDataStorage data, and posts one
 * of two event names through the app component so that another part of the app performs the share.
 */
package com.lorlemex.keyboard.custom.webSearch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorlemex.keyboard.BobbleApp
import app.util3.Utils

class ShareBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            val arg = intent?.dataString
            if (!Utils.throttle1200ms())
                return

            // If the stored data is null, the first test is false and only the package comparison
            // decides. The event is still posted, but no shareUrl is saved.
            if (IntentDataStorage.getIntentData()?.isGeneralField == false
                || !ChromeTab.packageName.equals(ChromeTabServiceProvider.currentPackageName)) {
                IntentDataStorage.getIntentData()?.shareUrl = arg
                BobbleApp.getInstance().appComponent.post("openIntentChooser")
            } else {
                IntentDataStorage.getIntentData()?.shareUrl = arg
                BobbleApp.getInstance().appComponent.post("share_product_url")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
