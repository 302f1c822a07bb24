// Stand-in for androidx.paging:paging-common (not served by the registry): a small working
// replacement. A PagingSource loads one page for a key; PagingDataAdapter (PagingDataAdapter.kt)
// asks it for the first page and then for the next ones as the list nears its end.
package androidx.paging

abstract class PagingSource<Key : Any, Value : Any> {
    private val invalidatedCallbacks = mutableListOf<() -> Unit>()

    @Volatile
    var invalid: Boolean = false
        private set

    open val keyReuseSupported: Boolean
        get() = false

    abstract suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value>

    abstract fun getRefreshKey(state: PagingState<Key, Value>): Key?

    fun invalidate() {
        if (!invalid) {
            invalid = true
            invalidatedCallbacks.toList().forEach { it() }
        }
    }

    fun registerInvalidatedCallback(onInvalidatedCallback: () -> Unit) {
        invalidatedCallbacks.add(onInvalidatedCallback)
    }

    fun unregisterInvalidatedCallback(onInvalidatedCallback: () -> Unit) {
        invalidatedCallbacks.remove(onInvalidatedCallback)
    }

    sealed class LoadParams<Key : Any>(val loadSize: Int, val placeholdersEnabled: Boolean) {
        abstract val key: Key?

        class Refresh<Key : Any>(override val key: Key?, loadSize: Int, placeholdersEnabled: Boolean) :
            LoadParams<Key>(loadSize, placeholdersEnabled)

        class Append<Key : Any>(override val key: Key, loadSize: Int, placeholdersEnabled: Boolean) :
            LoadParams<Key>(loadSize, placeholdersEnabled)

        class Prepend<Key : Any>(override val key: Key, loadSize: Int, placeholdersEnabled: Boolean) :
            LoadParams<Key>(loadSize, placeholdersEnabled)
    }

    sealed class LoadResult<Key : Any, Value : Any> {
        data class Error<Key : Any, Value : Any>(val throwable: Throwable) : LoadResult<Key, Value>()

        class Invalid<Key : Any, Value : Any> : LoadResult<Key, Value>()

        data class Page<Key : Any, Value : Any>(
            val data: List<Value>,
            val prevKey: Key?,
            val nextKey: Key?
        ) : LoadResult<Key, Value>()
    }
}

class PagingState<Key : Any, Value : Any>(
    val pages: List<PagingSource.LoadResult.Page<Key, Value>>,
    val anchorPosition: Int?,
    val config: PagingConfig,
    private val leadingPlaceholderCount: Int
) {
    fun closestPageToPosition(anchorPosition: Int): PagingSource.LoadResult.Page<Key, Value>? {
        var index = anchorPosition - leadingPlaceholderCount
        for (page in pages) {
            if (index < page.data.size) return page
            index -= page.data.size
        }
        return pages.lastOrNull()
    }

    fun closestItemToPosition(anchorPosition: Int): Value? {
        var index = anchorPosition - leadingPlaceholderCount
        for (page in pages) {
            if (index < page.data.size) return page.data.getOrNull(index)
            index -= page.data.size
        }
        return pages.lastOrNull()?.data?.lastOrNull()
    }

    fun isEmpty(): Boolean = pages.all { it.data.isEmpty() }
}

class PagingConfig @JvmOverloads constructor(
    @JvmField val pageSize: Int,
    @JvmField val prefetchDistance: Int = pageSize,
    @JvmField val enablePlaceholders: Boolean = true,
    @JvmField val initialLoadSize: Int = pageSize * 3,
    @JvmField val maxSize: Int = Int.MAX_VALUE,
    @JvmField val jumpThreshold: Int = Int.MIN_VALUE
)
