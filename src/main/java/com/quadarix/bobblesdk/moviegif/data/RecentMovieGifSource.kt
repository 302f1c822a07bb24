/*
 * Contract for any source that supplies recently used movie GIFs as BobbleContent.
 */
package com.quadarix.bobblesdk.moviegif.data

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

interface RecentMovieGifSource {
    suspend fun getRecentGifs(): List<BobbleContent>
}
