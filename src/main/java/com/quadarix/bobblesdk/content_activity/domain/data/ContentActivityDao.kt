/*
 * Room DAO over the DumpEntry table: entries are stored, read in localId order per upload type,
 * moved between types, stamped with retry times and deleted by localId.
 */
package com.quadarix.bobblesdk.content_activity.domain.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType

@Dao
interface ContentActivityDao {

    /**
     * Conflicting rows are replaced, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDumpEntries(dumpEntries: List<DumpEntry>)

    @Upsert
    fun updateDumpEntries(dumpEntries: List<DumpEntry>)

    @Query("DELETE FROM DumpEntry WHERE localId IN (:localIds)")
    fun deleteDumpEntries(localIds: List<Int>)

    /**
     * Stamps every row whose retryCount, with null taken as 0, is below type; for type 3, rows at
     * null, 0, 1 or 2 change.
     */
    @Query("UPDATE DumpEntry SET lastRetryTime = :time WHERE IFNULL(retryCount, 0) < :type")
    fun updateLastSyncTime(type: Int, time: Long)

    @Query("SELECT * FROM DumpEntry WHERE uploadType = :uploadType ORDER BY localId LIMIT :limit")
    fun getDumpEntries(uploadType: UploadType, limit: Int): List<DumpEntry>

    /**
     * Only rows still in oldType change, so a row already moved to another type stays as it is.
     */
    @Query("UPDATE DumpEntry SET uploadType = :newType WHERE localId IN (:localIds) AND uploadType = :oldType")
    fun updateUploadType(localIds: List<Int>, oldType: UploadType, newType: UploadType)

    @Query("SELECT COUNT(*) FROM DumpEntry WHERE uploadType = :uploadType AND IFNULL(retryCount, 0) < :maxRetries")
    fun getRetryCount(uploadType: UploadType, maxRetries: Int): Int
}
