/*
 * Forwards the suggestions request, as a suspending call, to NetworkClient's shared service; the
 * first call initialises that object and its HTTP stack.
 */
package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.headcreation.pojo.ConnectionCharacterSuggestionsApiResponse

class ConnectionSuggestionsClient {
    suspend fun fetchConnectionCharacterSuggestions(): BobbleResult<ConnectionCharacterSuggestionsApiResponse?> {
        return NetworkClient.serviceAsync.fetchConnectionCharacterSuggestions()
    }
}
