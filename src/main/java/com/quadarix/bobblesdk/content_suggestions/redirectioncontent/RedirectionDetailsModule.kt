/*
 * Registers the view-more redirection content type with the content core. It supplies the adapter
 * that parses raw data, a fresh rendering context on each request, and the code name
 * "redirection-details". It keeps no state, so initialisation does nothing.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.adapter.RedirectionDetailsAdapter
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.renderer.RedirectionDetailRenderingContext
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig

@Keep
object RedirectionDetailsModule : BobbleContentModule() {
    /**
     * The getter builds a new adapter on every access rather than caching one.
     */
    override val bobbleContentAdapter: BobbleContentAdapter
        get() = RedirectionDetailsAdapter()

    override fun newContentRenderingInstance() =
        RedirectionDetailRenderingContext()

    override fun getCodeName(): String =
            "redirection-details"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        //Nothing to initialise
    }
}
