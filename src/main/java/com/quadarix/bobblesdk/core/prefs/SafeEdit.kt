package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.quadarix.bobblesdk.core.utils.BLog
import kotlin.coroutines.cancellation.CancellationException

/**
 * [edit] that logs and swallows the IO or transform error instead of throwing it, so a failed
 * write leaves the stored preferences as they were.
 */
suspend fun DataStore<Preferences>.safeEdit(transform: suspend (MutablePreferences) -> Unit): Preferences? {
    return try {
        edit(transform)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        BLog.printStackTrace(e)
        null
    }
}
