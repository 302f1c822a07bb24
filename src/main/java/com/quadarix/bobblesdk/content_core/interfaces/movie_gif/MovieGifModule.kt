package com.quadarix.bobblesdk.content_core.interfaces.movie_gif

/**
 * The movie gif module as other modules see it, looked up with BobbleCoreSDK.getModule.
 */
interface MovieGifModule {

    val movieGifCompatibilityManager: MovieGifCompatibilityManager
}
