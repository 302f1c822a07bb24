/*
 * Supplies contact suggestions for a search text by querying the contacts dictionary through a
 * ContactsFetcher. It returns an empty list when no dictionary was given or when the fetcher
 * returns null.
 */
package com.lorlemex.keyboard.smartsuggestions

import com.android.inputmethod.indic.ContactsBinaryDictionary
import com.android.inputmethod.indic.ContactsFetcher
import ads3.ContactSuggestionSource

class ContactsDictionaryMapperImpl(private val contactsBinaryDictionary: ContactsBinaryDictionary?):ContactSuggestionSource {
    private val contactsFetcher = ContactsFetcher()


    override suspend fun getSuggestionsForContactSearch(inputText: String): List<String> {
        contactsBinaryDictionary?.let {
            return contactsFetcher.getContactSuggestions(contactsBinaryDictionary, inputText)
                ?: listOf()
        }?:return listOf()
    }
}
