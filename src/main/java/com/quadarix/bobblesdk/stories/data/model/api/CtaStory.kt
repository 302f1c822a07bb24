/*
 * Base type for stories that can carry call-to-action data; both properties return null unless a
 * subclass overrides them.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta

abstract class CtaStory(id: Int, type: BobbleContent.Type) : BobbleStory(id, type) {
    open val ctaDetails: CtaDetails? get() = null
    open val ctas: List<Cta>? get() = null
}
