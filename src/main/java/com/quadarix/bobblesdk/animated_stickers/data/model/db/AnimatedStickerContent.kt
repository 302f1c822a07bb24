package com.quadarix.bobblesdk.animated_stickers.data.model.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.quadarix.bobblesdk.animated_stickers.data.model.pojo.AnimatedStickerContentOutput

@Entity(tableName = "RecentAnimatedStickerModel")
class AnimatedStickerContent (
    var contentId: Int,

    var locale: String? = null,

    var headId: Long? = null,

    var textToUse: String? = null,

    val previewUrl: String?,

    val webpUrl: String?,

    var stickerCacheKey: String? = null,

    var packId: Int? = null
){

    /**
     * Not a Room column, so a row read back from the database always starts with 0 here.
     */
    @Ignore
    var sortOrder = 0

    /** Primary key of the recent stickers table; 0 lets the database pick it on insert. */
    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0

    var timestamp: Long = System.currentTimeMillis()

    /**
     * Copies id, URLs and packId from the SDK sticker and derives the cache key from its id (id 42
     * gives "headless_42"); locale, headId and textToUse stay null.
     */
    constructor(
        sticker: com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent,
        contentOutput: AnimatedStickerContentOutput? = null
    ) : this(
        contentId = sticker.id,
        previewUrl = sticker.previewUrl,
        webpUrl = sticker.resourceUrl,
        stickerCacheKey = "headless_${sticker.id}",
        packId = sticker.packId
    )
}
