/*
 * Schedules head sync through WorkManager and passes connection-head downloads and share-link
 * requests to helper objects. sync enqueues a chain under one unique name: a downstream worker
 * first, then an upstream worker and a resources worker side by side. It turns that name's
 * WorkInfo stream into a Completable judged by HeadSyncStatusChecker. resetSync cancels the same
 * unique name, and getShareableLink reuses a stored share URL or uploads the head's database
 * record to get one.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadSyncManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.rx.LiveDataObservable
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.utils.ConnectionHeadLoader
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncClient
import com.quadarix.bobblesdk.headcreation.worker.HeadResourcesDownloadWorker
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncDownstreamWorker
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncUpstreamWorker

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.json.JSONException

object HeadSyncManagerImpl : BobbleHeadSyncManager {

    /**
     * Shared by sync and resetSync, so a cancel reaches whatever chain sync last enqueued.
     */
    private const val WORKER_UNIQUE_NAME = "headSync"

    override fun sync(): Completable {
        val headSyncDownstreamWorkRequest = createPeriodicWork(HeadSyncDownstreamWorker::class.java)
        val headThumbnailRequest = createPeriodicWork(HeadResourcesDownloadWorker::class.java)
        val headSyncUpstreamWorkRequest = createPeriodicWork(HeadSyncUpstreamWorker::class.java)

        // When no WorkManager is available nothing is enqueued and the caller gets an error; the
        // inner return leaves sync directly with the observed Completable.
        return BobbleCoreSDK.getWorkManager()?.let {
            // REPLACE cancels any unfinished chain under this name before starting the new one.
            // The two follow-up requests start only after the downstream request succeeds.
            val syncCommand = it.beginUniqueWork(WORKER_UNIQUE_NAME, ExistingWorkPolicy.REPLACE, headSyncDownstreamWorkRequest)
                    .then(listOf(headSyncUpstreamWorkRequest, headThumbnailRequest))
            syncCommand.enqueue()
            // Only the resources worker's state decides the outcome, through
            // HeadSyncStatusChecker. ignoreElements drops the emitted values so the caller sees
            // just completion or error, delivered on the main thread.
            return LiveDataObservable(it.getWorkInfosForUniqueWorkLiveData(WORKER_UNIQUE_NAME), HeadSyncStatusChecker).ignoreElements().observeOn(
                AndroidSchedulers.mainThread())
        } ?: Completable.error(Exception("Work manager is null"))
    }


    override fun downloadConnectionHead(connectionCharacterShareKey: String, connectionCharacterShareId: String, downloadSource: String): Single<BobbleHead> {
        return ConnectionHeadLoader.fetchHeadByShareKey(connectionCharacterShareKey, connectionCharacterShareId, downloadSource)
    }

    override fun downloadConnectionHead(characterSyncId: Long, characterName: String, downloadSource: String): Single<BobbleHead> {
        return ConnectionHeadLoader.fetchHeadBySyncId(characterSyncId, characterName, downloadSource)
    }



    override fun getShareableLink(bobbleHead: BobbleHead): Single<String> {
        // A head that already has a share URL skips the database lookup and upload.
        return if (bobbleHead.shareUrl != null) {
            Single.just(bobbleHead.shareUrl)
        } else {
            // fromCallable defers the lookup and upload until subscription, and turns any
            // exception they throw into an error of the Single.
            Single.fromCallable{ buildShareUrl(bobbleHead) }
        }
    }

    override fun resetSync() {
        // Cancelling the unique name also drops follow-up requests that are still queued.
        BobbleCoreSDK.getWorkManager()?.let {
            it.cancelUniqueWork(WORKER_UNIQUE_NAME)
        }
    }

    /**
     * Declared for Java callers, since Kotlin has no checked exceptions.
     */
    @Throws(JSONException::class)
    override fun syncPremiumContent() {
        ServerHeadCreator.premiumContentAPICall()
    }

    private fun buildShareUrl(bobbleHead: BobbleHead): String {
        // A head with no stored record for its characterId fails here, before any upload.
        val headCharacter: CombinedHeadModel = HeadDB.getInstance().headDao().getHeadModel(bobbleHead.characterId)
            ?: throw IllegalArgumentException("Required value was null.")

        // A null upload result throws NullPointerException, which reaches the caller as an error
        // of the Single.
        return HeadSyncClient.uploadHeadCharacter(headCharacter)!!
    }

    /**
     * Builds a one-time request, not a periodic one, that runs only while the network is
     * connected. With linear backoff of 1 hour, retries wait about 1h, 2h, 3h and so on.
     */
    private fun createPeriodicWork(workerClass: Class<out ListenableWorker>): OneTimeWorkRequest {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        return OneTimeWorkRequest.Builder(workerClass)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
            .build()
    }

}
