/*
 * Declares the single paged emoji-sticker endpoint; a null nextToken makes Retrofit omit the query
 * parameter, which requests the first page.
 */
package com.quadarix.bobblesdk.bigmoji.domain.service

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.core.api.BobbleResult
import retrofit2.http.GET
import retrofit2.http.Query

internal interface BigmojiWebservice {

    @GET("/v5/emojiStickers")
    suspend fun fetchEmojiStickers(
        @Query("nextToken") nextToken: String?
    ): BobbleResult<ApiBigmoji>

}
