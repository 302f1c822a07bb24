/*
 * Builds a ComplexData on demand, handing the suspending default provider straight through so the
 * default comes from that provider rather than being fixed up front.
 */
package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Creates a [BobbleDataStore.ComplexData] whose default value is supplied by a suspending provider.
 */
class BobbleDataStoreComplexDataWithLambdaFactory(
    private val store: BobbleDataStore,
    private val key: String,
    private val defaultValue: suspend () -> Any?,
    private val type: Type,
    private val moshi: Moshi,
    private val enableInMemoryCache: Boolean
) : () -> BobbleDataStore.ComplexData<Any?> {
    /**
     * Each call yields a new ComplexData that shares the captured key, type, Moshi instance and
     * cache flag.
     */
    override operator fun invoke(): BobbleDataStore.ComplexData<Any?> {
        // store.getDataStore is called again on every invoke, always with the store's own context.
        return BobbleDataStore.ComplexData(
            store.getDataStore(store.context),
            key,
            defaultValue,
            type,
            moshi,
            enableInMemoryCache
        )
    }
}
