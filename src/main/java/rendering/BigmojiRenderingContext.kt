package rendering

import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxCompletable

/**
 * Gives Java callers the bigmoji rendering context's suspending start as a Completable.
 */
class BigmojiRenderingContext(val renderingContext: ContentRenderingContext) {

    fun start(): Completable = rxCompletable { renderingContext.start() }

    fun dispose() = renderingContext.dispose()
}
