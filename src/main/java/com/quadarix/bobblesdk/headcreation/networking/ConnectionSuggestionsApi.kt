/*
 * Retrofit declaration of one suspending GET, relative to the base URL, that returns the parsed
 * suggestions wrapped in BobbleResult.
 */
package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.headcreation.pojo.ConnectionCharacterSuggestionsApiResponse

import retrofit2.http.GET

interface ConnectionSuggestionsApi {
    @GET("users/getConnectionCharacterSuggestions")
    suspend fun fetchConnectionCharacterSuggestions(): BobbleResult<ConnectionCharacterSuggestionsApiResponse?>
}
