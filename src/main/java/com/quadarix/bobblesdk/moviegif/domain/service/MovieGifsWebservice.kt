package com.quadarix.bobblesdk.moviegif.domain.service

/**
 * Retrofit service of the movie gif endpoints that NetworkModule builds.
 */
internal interface MovieGifsWebservice
