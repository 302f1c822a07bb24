/*
 * Maps HeadSource and SyncStatus to and from their constant names, so they can be stored as text.
 */
package com.quadarix.bobblesdk.headcreation.database

import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus

internal class HeadEnumConverter {
    // HeadSource
    fun toHeadSource(name: String): HeadSource = HeadSource.valueOf(name)

    fun headSourceName(headSource: HeadSource): String = headSource.name

    // SyncStatus
    fun toSyncStatus(name: String): SyncStatus = SyncStatus.valueOf(name)

    fun syncStatusName(syncStatus: SyncStatus): String = syncStatus.name
}
