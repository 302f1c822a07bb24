/*
 * Receives the Custom Tab events that TabsCallBack forwards.
 */
package com.lorlemex.keyboard.custom.webSearch.repo

interface ChromeTabInterface {
    fun chromeTabNavigationStarted()
    fun chromeTabNavigationFinished()
    fun closeChromeTab()
    fun chromeTabShown()
}
