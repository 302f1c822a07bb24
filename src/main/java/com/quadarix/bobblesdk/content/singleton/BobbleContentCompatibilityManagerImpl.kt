/*
 * Migrates stickers and sticker packs into the Room content database. For a recent sticker, it
 * opens the source Uri through the application content resolver and copies it into the content
 * directory. Only if that copy succeeds does it insert a row pointing at the new file. Sticker
 * packs are inserted directly from the given values, without touching any file.
 */
package com.quadarix.bobblesdk.content.singleton

import android.net.Uri
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.utils.ContentFileHelper
import com.quadarix.bobblesdk.content_core.interfaces.content.BobbleContentCompatibilityManager
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.runBlocking
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Only to be used in case of migration of data into the content database.
 */

object BobbleContentCompatibilityManagerImpl : BobbleContentCompatibilityManager {

    /**
     * FileNotFoundException can be thrown by openInputStream for an unreadable Uri or by
     * FileOutputStream when the target path cannot be opened.
     */
    @Throws(FileNotFoundException::class)
    override fun addRecentSticker(
        stickerId: Int,
        stickerUri: Uri,
        headId: String,
        headSource: String,
        headRelation: String,
        headGender: String,
        headType: Int?,
        isTranslated: Boolean,
        translationLocale: String,
        otfText: String
    ) {
        val inputStream = BobbleStaticContentSDK.applicationContext.getContentResolver().openInputStream(
            stickerUri
        )
        // The file is named by the sticker id, so sticker 42 lands at the content directory joined
        // with "42", and migrating the same id again writes to the same path.
        val filePath = FileUtil.join(ContentFileHelper.getDirectory(), stickerId.toString())
        // The database insert depends on copy returning true, so a failed copy adds no
        // recent-sticker row.
        if (FileUtil.copy(inputStream, FileOutputStream(filePath))) {
            // runBlocking waits for the suspending insert, so the method returns only after the
            // row is written; the cache key is the id prefixed with "migrated_", for example
            // "migrated_42".
            runBlocking {
                ContentRoomDB.getDatabase().getContentDao().insertReturningId(
                    RecentStickersModel(
                        stickerId = stickerId,
                        localPath = filePath,
                        contentEventParams = ContentEventParams(
                            headId = headId,
                            headSource = headSource,
                            headRelation = headRelation,
                            headGender = headGender,
                            headType = headType,
                            isTranslated = isTranslated,
                            translationLocale = translationLocale,
                            otfText = otfText
                        ),
                        stickerCacheKey = "migrated_$stickerId"
                    )
                )
            }
        }
    }

    override fun addStickerPack(
        id: Int,
        name: String,
        artistName: String,
        description: String,
        dynamicName: String,
        isFreePack: Boolean,
        isTrending: Boolean,
        createdAt: Long,
        updateAt: Long
    ) {
        // The pack row keeps the id, name and description, with updateAt stored as its timestamp.
        ContentRoomDB.getDatabase().getRecentStickersDao().insert(
            StickerPackModel(
                ids = id,
                name = name,
                description = description,
                timestamp = updateAt
            )
        )
    }
}
