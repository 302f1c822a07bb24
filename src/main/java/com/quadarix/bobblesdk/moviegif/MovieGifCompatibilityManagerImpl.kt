/*
 * Records a movie GIF as recently used: the given fields are packed into one content record and
 * inserted through the recent-GIF DAO of the shared database, and the object keeps no state of its
 * own.
 */
package com.quadarix.bobblesdk.moviegif

import com.quadarix.bobblesdk.content_core.interfaces.movie_gif.MovieGifCompatibilityManager
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentDto
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase

object MovieGifCompatibilityManagerImpl : MovieGifCompatibilityManager {
    override suspend fun addRecentMovieGif(
        id: String,
        gifUrl: String,
        height: Int,
        width: Int,
        packId: Int,
        timeStamp: Long
    ) {
        gifUrl?.let {
            MovieGifDatabase.getDatabase()
                .getRecentMovieGifDao()
                .insert(
                    MovieGifContentDto(
                        id,
                        packId,
                        gifUrl,
                        "$height:$width",
                        null,
                        0,
                        timeStamp
                    )
                )
        }
    }
}
