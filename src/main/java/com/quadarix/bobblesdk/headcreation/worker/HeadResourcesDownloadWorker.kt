/*
 * Re-syncs every stored head record through HeadSyncClient. After each record it checks whether
 * either gender's default head character comes from a mascot and, if so, has HeadCharacterUtils
 * refresh that default. doWork drives the loop and calls clearMascotHeads once per record, not
 * once per run.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncClient

internal class HeadResourcesDownloadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private fun clearMascotHeads() {
        val maleId = HeadCreationPreferences.getDefaultHeadCharacterId(Gender.MALE)
        val femaleId = HeadCreationPreferences.getDefaultHeadCharacterId(Gender.FEMALE)
        // A missing character yields null, which never equals MASCOT, so that gender's default is
        // left alone.
        if (HeadDB.getInstance().headDao().getHeadCharacter(maleId)?.headSource == HeadSource.MASCOT) {
            HeadCharacterUtils.refreshDefaultHead(Gender.MALE)
        }
        if (HeadDB.getInstance().headDao().getHeadCharacter(femaleId)?.headSource == HeadSource.MASCOT) {
            HeadCharacterUtils.refreshDefaultHead(Gender.FEMALE)
        }
    }

    override fun doWork(): Result {
        var isSuccess = true
        HeadDB.getInstance().headDao().getAllHeadData().forEach {
            // Each record is guarded separately, so one failure is logged and the loop moves on.
            // Any failure makes the whole run retry, while an empty table simply succeeds.
            runCatching {
                HeadSyncClient.syncHead(it)
                clearMascotHeads()
            }.onFailure { BLog.printStackTrace(it); isSuccess = false }
        }
        return if (!isSuccess) Result.retry() else Result.success()
    }
}
