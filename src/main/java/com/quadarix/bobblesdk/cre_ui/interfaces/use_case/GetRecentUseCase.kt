/*
 * Suspending contract returning recent content as a plain list, with no Result wrapper.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

abstract class GetRecentUseCase {
    abstract suspend fun getRecentContent(): List<BobbleContent>
}
