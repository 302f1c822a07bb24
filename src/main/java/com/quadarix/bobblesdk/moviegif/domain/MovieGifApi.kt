/*
 * Implements MovieGifDomainRepository and holds a MovieGifsWebservice created by NetworkModule
 * with its default cached Retrofit client.
 */
package com.quadarix.bobblesdk.moviegif.domain

import com.quadarix.bobblesdk.moviegif.domain.service.MovieGifsWebservice

internal class MovieGifApi(): MovieGifDomainRepository {

    private val api: MovieGifsWebservice = NetworkModule().createService()

}
