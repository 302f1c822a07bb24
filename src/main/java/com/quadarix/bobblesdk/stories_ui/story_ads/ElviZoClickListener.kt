/*
 * Callback that receives the clicked Cta together with the Story it belongs to.
 */
package com.quadarix.bobblesdk.stories_ui.story_ads

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta

internal interface ElviZoClickListener {
    fun onCtaClicked(cta: Cta, story: Story)
}
