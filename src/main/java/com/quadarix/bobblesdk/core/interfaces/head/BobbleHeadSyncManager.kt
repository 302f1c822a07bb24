package com.quadarix.bobblesdk.core.interfaces.head

import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps the user's heads in step with the server account.
 */
interface BobbleHeadSyncManager {

    fun sync(): Completable

    fun downloadConnectionHead(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String
    ): Single<BobbleHead>

    fun downloadConnectionHead(characterSyncId: Long, characterName: String, downloadSource: String): Single<BobbleHead>

    fun getShareableLink(bobbleHead: BobbleHead): Single<String>

    fun resetSync()

    fun syncPremiumContent()
}
