/*
 * Singleton Custom Tabs callback that passes tab-shown, navigation-started and navigation-finished
 * events, and the "onOpenInBrowser" extra callback, to whichever ChromeTabInterface is assigned.
 * Because the object is shared, one listener at a time receives events, and events are dropped
 * while none is set.
 */
package com.lorlemex.keyboard.custom.webSearch.repo

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback

object TabsCallBack : CustomTabsCallback() {

    var chromeTabInterface: ChromeTabInterface? = null

    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        super.onNavigationEvent(navigationEvent, extras)

        // Any other navigation event code is ignored.
        when(navigationEvent){
            CustomTabsCallback.TAB_SHOWN -> {
                chromeTabInterface?.chromeTabShown()
            }
            CustomTabsCallback.NAVIGATION_FINISHED -> {
                chromeTabInterface?.chromeTabNavigationFinished()
            }
            CustomTabsCallback.NAVIGATION_STARTED -> {
                chromeTabInterface?.chromeTabNavigationStarted()
            }
        }
    }

    override fun extraCallback(callbackName: String, args: Bundle?) {
        super.extraCallback(callbackName, args)
        if (callbackName == "onOpenInBrowser") {
            chromeTabInterface?.closeChromeTab()
        }
    }

}
