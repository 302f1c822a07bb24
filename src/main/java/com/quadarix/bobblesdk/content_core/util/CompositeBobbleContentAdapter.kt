/*
 * Presents several content adapters as one. Parsing goes to the first adapter, in list order,
 * whose types include the requested one, and supported types are unioned on every read. Recent
 * content and counts launch one coroutine per adapter and supported requested type, then merge the
 * results: content is sorted newest share first and counts are summed.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.core.utils.concatenateUnique
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class CompositeBobbleContentAdapter(private val adapters: List<BobbleContentAdapter>) : BobbleContentAdapter() {
    override suspend fun parseData(type: String, rawData: String, addOns: ContentAddOns): BobbleContent {
        // An earlier adapter wins a shared type; with no match this throws instead of returning
        // null.
        return adapters.find { it.supportedContentTypes.contains(type) }?.parseData(type, rawData, addOns)
            ?: throw Exception("No supported adapter found for type: $type")
    }

    /**
     * Computed afresh on each read, not cached.
     */
    override val supportedContentTypes: Set<String> get() {
        val generatedSet = mutableSetOf<String>()
        adapters.forEach { adapter ->
            generatedSet.addAll(adapter.supportedContentTypes)
        }
        return generatedSet
    }

    override val supportedMimeTypes: List<String> get() {
        return concatenateUnique(adapters.map { it.supportedMimeTypes })
    }

    override suspend fun getRecentContent(types: Array<String>): List<BobbleContent> {
        return coroutineScope {
            val deferredList = mutableListOf<Deferred<List<BobbleContent>>>()
            adapters.forEach {
                // Queries go per type: for A {x, y}, B {y} and types [x, y], three calls run: A
                // with x, A with y, B with y.
                types.forEach { type ->
                    if (it.supportedContentTypes.contains(type)) {
                        deferredList.add(
                            async {
                                it.getRecentContent(arrayOf(type))
                            }
                        )
                    }
                }
            }
            // If any child fails, coroutineScope cancels the rest and rethrows.
            deferredList.awaitAll().flatten().sortedByDescending { it.lastShareTimeStamp }
        }
    }

    override suspend fun getRecentCount(types: Array<String>): Int {
        return coroutineScope {
            val deferredList = mutableListOf<Deferred<Int>>()
            adapters.forEach {
                types.forEach { type ->
                    if (it.supportedContentTypes.contains(type)) {
                        deferredList.add(
                            async {
                                it.getRecentCount(arrayOf(type))
                            }
                        )
                    }
                }
            }
            // Empty types or no matching adapter gives zero.
            deferredList.awaitAll().sum()
        }
    }

}
