// Stand-in for androidx.paging:paging-common (not served by the registry): a list to show, either
// fixed (from, empty) or loaded page by page from a Pager's PagingSource by PagingDataAdapter.
package androidx.paging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class PagingData<T : Any> internal constructor(
    internal val fixedItems: List<T>?,
    internal val pager: Pager<*, T>?
) {
    companion object {
        @JvmStatic
        fun <T : Any> empty(): PagingData<T> = PagingData(emptyList(), null)

        @JvmStatic
        fun <T : Any> from(data: List<T>): PagingData<T> = PagingData(data.toList(), null)
    }
}

class Pager<Key : Any, Value : Any> @JvmOverloads constructor(
    internal val config: PagingConfig,
    internal val initialKey: Key? = null,
    internal val pagingSourceFactory: () -> PagingSource<Key, Value>
) {
    /** One PagingData; the adapter that receives it makes a new PagingSource on each refresh. */
    val flow: Flow<PagingData<Value>> = flowOf(PagingData(null, this))
}
