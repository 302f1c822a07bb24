/*
 * Each invoke builds a new ComplexData for one key, using the overload that takes the class and
 * then a String default.
 */
package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi

class StringComplexDataFactory(
  private val store: BobbleDataStore,
  private val key: String,
  private val defaultValue: String,
  private val moshi: Moshi,
  private val enableInMemoryCache: Boolean,
) : Function0<BobbleDataStore.ComplexData<Any>> {
  override fun invoke(): BobbleDataStore.ComplexData<Any> =
    BobbleDataStore.ComplexData(store.getDataStore(store.context), key, Any::class.java,
        defaultValue, moshi, enableInMemoryCache)
}
