package com.quadarix.bobblesdk.core.model

/**
 * A contact's character that the server suggests adding as a head, with the texts of its card.
 */
data class ContactCharacterSuggestions(
    val name: String?,
    val source: String,
    val gender: String,
    val imageUrl: String,
    val serverId: Long,
    val title: String,
    val buttonText: String
)
