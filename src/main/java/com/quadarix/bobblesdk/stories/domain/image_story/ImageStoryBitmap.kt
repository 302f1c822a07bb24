package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap

/**
 * The rendered story image that ImageStoryEngine.generate hands back.
 */
data class ImageStoryBitmap(val bitmap: Bitmap)
