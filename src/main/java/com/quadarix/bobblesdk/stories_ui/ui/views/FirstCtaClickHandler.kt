/*
 * Acts as the click action for a story ad's first CTA. It copies that CTA's share data onto an
 * ElviZo story, then passes the CTA and the story to the ElviZoClickListener.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories_ui.story_ads.ElviZoClickListener
import com.quadarix.bobblesdk.stories_ui.story_ads.applyShareUrl

/**
 * Handles a click on the first CTA button of a story ad.
 */
internal class FirstCtaClickHandler(
    private val dalnoTroCTAClick: ElviZoClickListener,
    private val story: Story,
    private val ctaDetails: List<Cta>,
) : () -> Unit {
    override fun invoke() {
        (story as? Story.ElviZo)?.let {
            val placementId =
                it.bobbleStory.velviTecStoryResponsePayload?.placementId
            // The share fields are set before onCtaClicked runs, so the listener sees the updated
            // values. Index 0 is read directly here, so an ElviZo story needs a non-empty list.
            it.shareText =
                ctaDetails[0].shareText?.applyShareUrl(ctaDetails[0].shareUrl, placementId)
            it.sharePackageName = ctaDetails[0].sharePackageName
        }
        // With an empty list, getOrNull skips the callback instead of throwing.
        ctaDetails.getOrNull(0)?.let { cta ->
            dalnoTroCTAClick.onCtaClicked(cta, story)
        }
    }
}
