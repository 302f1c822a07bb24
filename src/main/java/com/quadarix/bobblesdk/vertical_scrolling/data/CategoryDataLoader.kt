/*
 * Loads pages of items for categories through a PageFetcher and publishes each fetch outcome,
 * success or failure, on a shared flow. Each page request runs as a coroutine in the given scope,
 * keyed by category and page. A key that already has a pending job is not requested again. A page
 * reads its token from the previous page's stored token or, failing that, awaits the previous
 * page's pending job.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data

import com.quadarix.bobblesdk.vertical_scrolling.interfaces.PageFetcher
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class CategoryDataLoader<CATEGORY>(
    private val scope: CoroutineScope,
    private val itemDataSource: PageFetcher<CATEGORY>,
) {

    /**
     * Pending page jobs; an entry lives only until its job emits or completes.
     */
    private val jobs = LinkedHashMap<RequestKey, Deferred<DataResult<CATEGORY>>>()
    /**
     * Next-page token recorded for each successfully fetched page, possibly null.
     */
    private val nextTokens = LinkedHashMap<RequestKey, String?>()

    /**
     * With no replay or buffer, results emitted while nothing collects are lost, and emit waits
     * for every active collector.
     */
    private val mutableResults = MutableSharedFlow<DataResult<CATEGORY>>()
    val results = mutableResults as SharedFlow<DataResult<CATEGORY>>

    fun retainCategories(categories: List<CategoryState<CATEGORY>>) {
        // Cancels and removes pending jobs, then drops stored tokens, for every category that
        // appears in the given list.
        jobs.keys.removeAll {
            categories.any { category -> category.categoryId == it.vsCategoryId }.also { found ->
                if (found) jobs[it]?.cancel()
            }
        }

        nextTokens.keys.removeAll {
            categories.any { category -> category.categoryId == it.vsCategoryId }
        }
    }

    fun postQuery(
        category: CategoryState<CATEGORY>,
        pageNumber: Int,
        pageCount: Int,
        isFromViewMore: Boolean
    ) {
        val key = RequestKey(category.categoryId, pageNumber)
        synchronized(jobs) {
            if (jobs.containsKey(key)) {
                return
            }
        }

        // For page 2 the token comes from page 1's stored entry. Page 0 with no entry fetches with
        // a null token.
        val previousKey = RequestKey(category.categoryId, pageNumber - 1)
        var nextToken = nextTokens[previousKey]

        synchronized(jobs) {
            jobs[key] = scope.async {
                var nt = nextToken
                // Without a stored token, wait for the pending request of the previous page
                if (nt == null && pageNumber != 0) {
                    // If page N-1 has neither a stored token nor a pending job, this job fails
                    // with the exception, emits nothing, and its key is cleared on completion.
                    val previousJob = jobs[previousKey] ?: throw Exception(
                        "Page number $pageNumber cannot be loaded until and unless page number ${pageNumber - 1} is loaded"
                    )
                    nt = previousJob.await().nextToken
                }

                val result = itemDataSource.fetchPage(category.categoryItem, nt, pageCount)
                val next = result.getOrNull()
                if (next != null) {
                    synchronized(nextTokens) {
                        nextTokens[key] = next.nextToken
                    }
                }

                val dataResult = DataResult(
                    category,
                    pageNumber,
                    pageCount,
                    result.isSuccess,
                    next?.nextToken,
                    next?.items ?: listOf(),
                    isFromViewMore,
                    result.exceptionOrNull()
                )
                mutableResults.emit(dataResult)
                synchronized(jobs) {
                    jobs.remove(key)
                }
                dataResult
            }
            val job = jobs.getValue(key)
            // Also clears the key when the job is cancelled or fails before its own removal. The
            // identity check spares a newer job stored under the same key.
            job.invokeOnCompletion {
                synchronized(jobs) {
                    if (jobs[key] === job) jobs.remove(key)
                }
            }
        }
    }

    data class RequestKey(val vsCategoryId: CategoryId, val pageNumber: Int)

    data class DataResult<CATEGORY>(
        val category: CategoryState<CATEGORY>,
        val pageNumber: Int,
        val pageCount: Int,
        val isSuccess: Boolean,
        val nextToken: String?,
        val data: List<Any>,
        val isFromViewMore: Boolean,
        val exception: Throwable?,
    )
}
