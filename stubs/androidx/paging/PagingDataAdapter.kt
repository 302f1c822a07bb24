// Stand-in for androidx.paging:paging-runtime (not served by the registry): a small working
// replacement. submitData shows a fixed list at once, or for a Pager's data loads the first page
// from a new PagingSource and then, while it stays submitted, the next (or previous) page whenever
// getItem comes within prefetchDistance of the end (or start). refresh() starts again from a new
// PagingSource, retry() repeats the load that failed; load states go to the listeners.
package androidx.paging

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder> @JvmOverloads constructor(
    private val diffCallback: DiffUtil.ItemCallback<T>,
    private val mainDispatcher: CoroutineContext = Dispatchers.Main,
    private val workerDispatcher: CoroutineContext = Dispatchers.Default
) : RecyclerView.Adapter<VH>() {

    private var items: MutableList<T> = mutableListOf()
    private var states = LoadStates(
        LoadState.NotLoading(false), LoadState.NotLoading(false), LoadState.NotLoading(false)
    )
    private val listeners = CopyOnWriteArrayList<(CombinedLoadStates) -> Unit>()
    private val loadStates = MutableStateFlow<CombinedLoadStates?>(null)
    private var fetcher: Fetcher<*>? = null

    val loadStateFlow: Flow<CombinedLoadStates> = loadStates.filterNotNull()

    /** Shows this data instead of the last; for a Pager's data it returns once other data comes. */
    suspend fun submitData(pagingData: PagingData<T>) {
        val fixed = pagingData.fixedItems
        val next = if (fixed == null) Fetcher(pagingData.pager!!) else null
        withContext(mainDispatcher) {
            fetcher?.close()
            fetcher = next
            if (fixed != null) {
                replaceItems(fixed)
                setStates(LoadStates(LoadState.NotLoading(false), LoadState.NotLoading(true), LoadState.NotLoading(true)))
            }
        }
        next?.run()
    }

    protected fun getItem(position: Int): T? {
        fetcher?.onAccess(position)
        return items.getOrNull(position)
    }

    fun peek(index: Int): T? = items.getOrNull(index)

    fun snapshot(): List<T> = items.toList()

    override fun getItemCount(): Int = items.size

    fun refresh() {
        fetcher?.request(Load.REFRESH)
    }

    fun retry() {
        fetcher?.retry()
    }

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        listeners.add(listener)
        loadStates.value?.let(listener)
    }

    fun removeLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        listeners.remove(listener)
    }

    fun withLoadStateHeader(header: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener { header.loadState = it.prepend }
        return ConcatAdapter(header, this)
    }

    fun withLoadStateFooter(footer: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener { footer.loadState = it.append }
        return ConcatAdapter(this, footer)
    }

    fun withLoadStateHeaderAndFooter(header: LoadStateAdapter<*>, footer: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener {
            header.loadState = it.prepend
            footer.loadState = it.append
        }
        return ConcatAdapter(header, this, footer)
    }

    private fun replaceItems(newItems: List<T>) {
        val old = items
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(o: Int, n: Int) = diffCallback.areItemsTheSame(old[o], newItems[n])
            override fun areContentsTheSame(o: Int, n: Int) = diffCallback.areContentsTheSame(old[o], newItems[n])
        })
        items = newItems.toMutableList()
        result.dispatchUpdatesTo(this)
    }

    private fun setStates(newStates: LoadStates) {
        states = newStates
        val combined = CombinedLoadStates(newStates.refresh, newStates.prepend, newStates.append, newStates)
        loadStates.value = combined
        listeners.forEach { it(combined) }
    }

    private enum class Load { REFRESH, PREPEND, APPEND }

    /** Loads the pages of one submitted Pager's data, one request at a time. */
    private inner class Fetcher<Key : Any>(private val pager: Pager<Key, T>) {
        private val requests = Channel<Load>(Channel.UNLIMITED)
        private var source: PagingSource<Key, T>? = null
        private val pages = mutableListOf<PagingSource.LoadResult.Page<Key, T>>()
        private var prevKey: Key? = null
        private var nextKey: Key? = null
        private var lastAccessed = 0
        private var failed: Load? = null

        fun close() {
            requests.close()
            val last = source
            source = null
            last?.invalidate()
        }

        fun request(load: Load) {
            requests.trySend(load)
        }

        fun retry() {
            failed?.let { request(it) }
        }

        fun onAccess(position: Int) {
            lastAccessed = position
            val distance = pager.config.prefetchDistance
            if (nextKey != null && states.append is LoadState.NotLoading && position >= items.size - distance) {
                request(Load.APPEND)
            }
            if (prevKey != null && states.prepend is LoadState.NotLoading && position < distance) {
                request(Load.PREPEND)
            }
        }

        suspend fun run() {
            request(Load.REFRESH)
            for (load in requests) {
                when (load) {
                    Load.REFRESH -> refresh()
                    Load.APPEND -> append()
                    Load.PREPEND -> prepend()
                }
            }
        }

        private fun current() = fetcher === this

        private suspend fun loadPage(params: PagingSource.LoadParams<Key>, which: Load): PagingSource.LoadResult.Page<Key, T>? {
            val src = source ?: return null
            val result = try {
                withContext(workerDispatcher) { src.load(params) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                PagingSource.LoadResult.Error(e)
            }
            if (result is PagingSource.LoadResult.Error) {
                failed = which
                withContext(mainDispatcher) {
                    if (current()) setStates(
                        when (which) {
                            Load.REFRESH -> states.copy(refresh = LoadState.Error(result.throwable))
                            Load.PREPEND -> states.copy(prepend = LoadState.Error(result.throwable))
                            Load.APPEND -> states.copy(append = LoadState.Error(result.throwable))
                        }
                    )
                }
                return null
            }
            if (result is PagingSource.LoadResult.Invalid) {
                request(Load.REFRESH)
                return null
            }
            failed = null
            return result as PagingSource.LoadResult.Page<Key, T>
        }

        private suspend fun refresh() {
            val old = source
            val key = if (old == null) pager.initialKey else old.getRefreshKey(
                PagingState(pages.toList(), lastAccessed, pager.config, 0)
            )
            val newSource = pager.pagingSourceFactory()
            newSource.registerInvalidatedCallback { if (source === newSource) request(Load.REFRESH) }
            source = newSource
            old?.invalidate()
            withContext(mainDispatcher) { if (current()) setStates(states.copy(refresh = LoadState.Loading)) }
            val page = loadPage(
                PagingSource.LoadParams.Refresh(key, pager.config.initialLoadSize, pager.config.enablePlaceholders),
                Load.REFRESH
            ) ?: return
            pages.clear()
            pages.add(page)
            prevKey = page.prevKey
            nextKey = page.nextKey
            withContext(mainDispatcher) {
                if (current()) {
                    replaceItems(page.data)
                    setStates(LoadStates(
                        LoadState.NotLoading(false),
                        LoadState.NotLoading(page.prevKey == null),
                        LoadState.NotLoading(page.nextKey == null)
                    ))
                }
            }
        }

        private suspend fun append() {
            val key = nextKey ?: return
            if (states.append !is LoadState.NotLoading && failed != Load.APPEND) return
            if (failed != Load.APPEND && lastAccessed < items.size - pager.config.prefetchDistance) return
            withContext(mainDispatcher) { if (current()) setStates(states.copy(append = LoadState.Loading)) }
            val page = loadPage(
                PagingSource.LoadParams.Append(key, pager.config.pageSize, pager.config.enablePlaceholders),
                Load.APPEND
            ) ?: return
            pages.add(page)
            nextKey = page.nextKey
            withContext(mainDispatcher) {
                if (current()) {
                    val start = items.size
                    items.addAll(page.data)
                    notifyItemRangeInserted(start, page.data.size)
                    setStates(states.copy(append = LoadState.NotLoading(page.nextKey == null)))
                }
            }
        }

        private suspend fun prepend() {
            val key = prevKey ?: return
            if (states.prepend !is LoadState.NotLoading && failed != Load.PREPEND) return
            withContext(mainDispatcher) { if (current()) setStates(states.copy(prepend = LoadState.Loading)) }
            val page = loadPage(
                PagingSource.LoadParams.Prepend(key, pager.config.pageSize, pager.config.enablePlaceholders),
                Load.PREPEND
            ) ?: return
            pages.add(0, page)
            prevKey = page.prevKey
            withContext(mainDispatcher) {
                if (current()) {
                    items.addAll(0, page.data)
                    notifyItemRangeInserted(0, page.data.size)
                    setStates(states.copy(prepend = LoadState.NotLoading(page.prevKey == null)))
                }
            }
        }
    }
}
