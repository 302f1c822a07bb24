/*
 * Declares a suspend hook that records a recent movie GIF with its size, pack and timestamp.
 */
package com.quadarix.bobblesdk.content_core.interfaces.movie_gif

interface MovieGifCompatibilityManager {
    suspend fun addRecentMovieGif(
        id: String,
        gifUrl: String,
        height: Int,
        width: Int,
        packId: Int,
        timeStamp: Long
    )
}
