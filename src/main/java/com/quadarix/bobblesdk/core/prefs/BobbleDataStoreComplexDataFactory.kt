/*
 * Wraps a fixed default value in a lambda so a ComplexData can be built on demand from the store's
 * DataStore, using the key, reflection type, Moshi instance and cache flag captured at
 * construction.
 */
package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Creates a [BobbleDataStore.ComplexData] whose default value is the fixed [defaultValue].
 */
class BobbleDataStoreComplexDataFactory(
    private val store: BobbleDataStore,
    private val key: String,
    private val type: Type,
    private val moshi: Moshi,
    private val enableInMemoryCache: Boolean,
    private val defaultValue: Any?
) : () -> BobbleDataStore.ComplexData<Any?> {
    /**
     * Each call builds a new ComplexData; the factory keeps no instance of its own.
     */
    override operator fun invoke(): BobbleDataStore.ComplexData<Any?> {
        return BobbleDataStore.ComplexData(
            store.getDataStore(store.context),
            key,
            { defaultValue },
            type,
            moshi,
            enableInMemoryCache
        )
    }
}
