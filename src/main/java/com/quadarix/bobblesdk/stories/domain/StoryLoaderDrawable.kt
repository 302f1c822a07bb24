/*
 * A single shared circular progress spinner built from the SDK's app context, styled cyan with a
 * fixed stroke and radius, and already animating when it is first used.
 */
package com.quadarix.bobblesdk.stories.domain

import android.graphics.Color
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

class StoryLoaderDrawable private constructor() : CircularProgressDrawable(BobbleStorySDK.appContext) {
    companion object {
        val instance = StoryLoaderDrawable()

        /**
         * This block runs after instance is assigned, so the drawable is styled and started before
         * any caller can obtain it.
         */
        init {
            instance.strokeWidth = 7f
            instance.centerRadius = 32f
            instance.setColorSchemeColors(Color.CYAN)
            instance.start()
        }
    }
}
