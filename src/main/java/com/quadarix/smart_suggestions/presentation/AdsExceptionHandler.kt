/*
 * Reports uncaught coroutine failures when placed in a coroutine context, first to the cross-app
 * exception logger and then, if debug logging is on, to LogKeeper.
 */
package com.quadarix.smart_suggestions.presentation

import ads.velvitec.FetchError
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.utils.VelviTecException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Callers pass CoroutineExceptionHandler.Key so the context finds this element as its exception
 * handler.
 */
class AdsExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The caught throwable becomes the cause of a VelviTecException, so the ADS_EXCEPTION
        // report carries both.
        BobbleCoreSDK.crossAppInterface.logException(
            "ADS_EXCEPTION",
            VelviTecException(
                FetchError.CustomError("coroutine exception handler callback recieved"),
                exception
            )
        )

        // Only the local log depends on LogKeeper.enabled; the cross-app report above runs for
        // every exception.
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("QuickSearchView", "Something went wrong", exception))
        }

    }
}
