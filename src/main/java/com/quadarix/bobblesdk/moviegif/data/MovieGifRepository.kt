/*
 * Serves the recent movie GIF list by reading every stored row from the recent-GIF DAO and
 * wrapping each in RecentMovieGifContent, in the order the DAO returns them.
 */
package com.quadarix.bobblesdk.moviegif.data

import com.quadarix.bobblesdk.moviegif.domain.MovieGifApi
import com.quadarix.bobblesdk.moviegif.domain.MovieGifDomainRepository
import com.quadarix.bobblesdk.moviegif.mapper.RecentMovieGifContent
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase

class MovieGifRepository : RecentMovieGifSource {
    private val domainRepository: MovieGifDomainRepository = MovieGifApi()
    /**
     * The database is fetched once per repository instance, when the repository is constructed.
     */
    private val database = MovieGifDatabase.getDatabase()

    override suspend fun getRecentGifs() =
        database.getRecentMovieGifDao().getAll().map { RecentMovieGifContent(it) }
}
