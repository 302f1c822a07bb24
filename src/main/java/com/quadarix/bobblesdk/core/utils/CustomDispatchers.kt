/*
 * Gathers the kotlinx coroutine dispatchers under one object, with main exposed as a plain
 * CoroutineDispatcher.
 */
package com.quadarix.bobblesdk.core.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CustomDispatchers {

    val io = Dispatchers.IO
    val main: CoroutineDispatcher = Dispatchers.Main
    val default = Dispatchers.Default
    val unconfined = Dispatchers.Unconfined
}
