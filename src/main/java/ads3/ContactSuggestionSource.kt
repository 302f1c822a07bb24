/*
 * Contract for looking up suggested strings for contact search text.
 */
package ads3

interface ContactSuggestionSource {
    suspend fun getSuggestionsForContactSearch(inputText: String): List<String>?
}
