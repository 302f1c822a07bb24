/*
 * Defines a list of CricketCampaignItem as an ArrayList subclass. Every override only delegates to
 * ArrayList, so it behaves exactly like a plain ArrayList of that element type.
 */
package com.lorlemex.keyboard.cricketScore

import java.util.ArrayList

class CricketCampaignItemList : ArrayList<CricketCampaignItem>() {

    override fun contains(element: CricketCampaignItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: CricketCampaignItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CricketCampaignItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: CricketCampaignItem): Boolean {
        return super.remove(element)
    }
}
