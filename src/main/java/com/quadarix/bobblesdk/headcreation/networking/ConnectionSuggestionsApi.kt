package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.headcreation.pojo.ConnectionCharacterSuggestionsApiResponse

import zs.f_2

interface ConnectionSuggestionsApi {
    /**
     * The path is relative; it resolves under the base URL because NetworkClient ends that URL
     * with a slash.
     */
    @f_2("users/getConnectionCharacterSuggestions")
    suspend fun fetchConnectionCharacterSuggestions(): BobbleResult<ConnectionCharacterSuggestionsApiResponse?>
}
