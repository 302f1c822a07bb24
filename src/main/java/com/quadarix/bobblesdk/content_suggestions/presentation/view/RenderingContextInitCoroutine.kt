/*
 * Suspending setup step: gets the CONTENT_DRAWER placement id from the core SDK's app controller,
 * stores it in the view's metadata, then starts the rendering context.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName

internal class RenderingContextInitCoroutine(private val view: ContentSuggestionView) {
    suspend fun run() {
        view.metaData.placementId =
            BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_DRAWER)
        view.renderingContext.start()
    }
}
