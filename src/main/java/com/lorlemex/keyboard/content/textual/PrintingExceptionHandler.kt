/*
 * Coroutine exception handler that only prints each uncaught exception's stack trace, with no
 * other recovery, so a failed coroutine is logged rather than rethrown.
 */
package com.lorlemex.keyboard.content.textual

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PrintingExceptionHandler constructor(
    key:CoroutineExceptionHandler.Key
)  : AbstractCoroutineContextElement(key), CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
