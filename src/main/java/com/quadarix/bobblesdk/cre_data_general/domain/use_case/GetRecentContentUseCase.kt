/*
 * Reads recent content for the configured types from the core SDK's adapter and caps the result at
 * 36 items, keeping the first ones in the order returned.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase

class GetRecentContentUseCase(private val contentTypes: Collection<String>): GetRecentUseCase() {

    override suspend fun getRecentContent(): List<BobbleContent> {
        val bobbleContentAdapter = ContentCoreSDK.bobbleContentAdapter
        // The content types are passed together as one array.
        val recentContents = bobbleContentAdapter
            .getRecentContent(contentTypes.toTypedArray())

        // At most 36 recent items are shown
        return if (recentContents.size > 36) {
            // For 50 recent items this keeps indices 0 to 35, as a view over the adapter's list.
            recentContents.subList(0, 36)
        } else {
            recentContents
        }
    }
}
