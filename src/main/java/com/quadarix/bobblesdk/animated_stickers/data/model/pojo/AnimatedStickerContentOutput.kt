package com.quadarix.bobblesdk.animated_stickers.data.model.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput

/**
 * Cannot be constructed from outside this class. Only the content is passed to the base class.
 */
class AnimatedStickerContentOutput protected constructor(sourceContent: BobbleContent) :
    BobbleContentOutput(sourceContent, null, null, null, null)
