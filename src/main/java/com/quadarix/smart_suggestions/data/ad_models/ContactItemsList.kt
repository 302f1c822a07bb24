/*
 * Mutable holder for a set of ContactItem, null by default and when absent from JSON.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem

@JsonClass(generateAdapter = true)
data class ContactItemsList(
    var listOfContacts: Set<ContactItem>? = null
)
