package com.quadarix.bobblesdk.moviegif.domain

/**
 * Source of movie gif data on the server side; MovieGifApi is the implementation.
 */
internal interface MovieGifDomainRepository
