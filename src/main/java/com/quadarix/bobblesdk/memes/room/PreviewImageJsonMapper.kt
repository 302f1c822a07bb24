/*
 * Room type converters that store a PreviewImageFull column as JSON text through the shared Moshi
 * instance and parse it back when rows are read.
 */
package com.quadarix.bobblesdk.memes.room

import androidx.room.TypeConverter
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.memes.model.PreviewImageFull

internal class PreviewImageJsonMapper {

    @TypeConverter
    fun previewImageFullToJson(previewImageFull: PreviewImageFull?): String? {
        return BobbleCoreSDK.moshi.adapter(PreviewImageFull::class.java).toJson(previewImageFull)
    }

    @TypeConverter
    fun jsonToPreviewImageFull(previewIMageJson: String): PreviewImageFull? {
        // Malformed JSON makes Moshi throw here, which fails the query that reads the row.
        return BobbleCoreSDK.moshi.adapter(PreviewImageFull::class.java).fromJson(previewIMageJson)
    }
}
