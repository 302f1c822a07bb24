package com.quadarix.bobblesdk.animated_stickers.data.model.pojo

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput

/**
 * Cannot be constructed from outside this class. All five base-class arguments are passed as null.
 */
class AnimatedStickerContentOutput protected constructor() :
    BobbleContentOutput(null, null, null, null, null)
