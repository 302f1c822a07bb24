/*
 * Adapts TabLayout's selection listener so implementers only write onTabChanged, which receives
 * each newly selected tab, while unselect and reselect events do nothing.
 */
package com.quadarix.bobblesdk.contentsuggestion.custom

import com.google.android.material.tabs.TabLayout

internal interface DrawerTabListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        onTabChanged(tab)
    }

    fun onTabChanged(tab: TabLayout.Tab)

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
