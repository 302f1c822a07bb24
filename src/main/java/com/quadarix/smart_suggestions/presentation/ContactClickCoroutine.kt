/*
 * Adds a tapped contact suggestion to the recent-contacts store when invoked.
 */
package com.quadarix.smart_suggestions.presentation

import app.ads.store.RecentContactsDataStore
import velvitec.model.ContactSuggestionItem
import velvitec.model.SuggestionItem

class ContactClickCoroutine(private val suggestionItem: SuggestionItem) {

    suspend operator fun invoke() {
        // The cast throws ClassCastException for any other item type, so only contact suggestions
        // may be passed in.
        val contactSuggestionItem = (suggestionItem as ContactSuggestionItem).contactItem
        RecentContactsDataStore.addToRecent(contactSuggestionItem)
    }
}
