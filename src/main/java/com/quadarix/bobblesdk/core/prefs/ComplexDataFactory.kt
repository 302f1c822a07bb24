/*
 * Each invoke builds a new ComplexData for one key over the store's DataStore, typed as Any.
 */
package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi

class ComplexDataFactory(
  private val store: BobbleDataStore,
  private val key: String,
  private val moshi: Moshi,
  private val enableInMemoryCache: Boolean,
  private val defaultValue: Any,
) : Function0<BobbleDataStore.ComplexData<Any>> {
  override fun invoke(): BobbleDataStore.ComplexData<Any> =
    BobbleDataStore.ComplexData(store.getDataStore(store.context), key,
        {
          // The lambda hands back the same defaultValue instance on every call.
          defaultValue
        },
        Any::class.java, moshi, enableInMemoryCache)
}
