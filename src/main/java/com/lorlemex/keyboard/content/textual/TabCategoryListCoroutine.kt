/*
 * Suspends until the tab categories come back from getOnce on the campaign list's tabCategories
 * source.
 */
package com.lorlemex.keyboard.content.textual

import com.lorlemex.keyboard.content.textual.model.TabCategory
import campaign.CampaignList

class TabCategoryListCoroutine {
    suspend operator fun invoke() : List<TabCategory>{
        return CampaignList.tabCategories.getOnce()
    }
}
