/*
 * Prepares a suggestion source, prefetches its ads, and logs the returned count tagged with the
 * source's class name when logging is on.
 */
package com.quadarix.smart_suggestions.presentation

import ads5.SuggestionSource
import com.quadarix.bobblesdk.core.utils.LogKeeper

class PrefetchAdsCountCoroutine(private val source: SuggestionSource) {

    suspend operator fun invoke() {
        // init and prefetch always run; only the log line depends on LogKeeper.enabled.
        source.init()
        // Runs only after init has returned, since both calls are sequential in this suspend
        // function.
        val prefetch = source.prefetch()
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion",
                    "Prefetch ads for - ${source::class.java.simpleName} - count  = $prefetch",
                    null
                )
            )
        }
    }
}
