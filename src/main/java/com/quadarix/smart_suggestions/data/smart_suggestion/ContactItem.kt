/*
 * Holds a contact's name, number, optional image, id and ContactType, with equality based only on
 * name and contactType.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.enums.ContactType

@JsonClass(generateAdapter = true)
class ContactItem(
    val name: String,
    val number: String,
    val image: String?,
    val contactId: Long,
    val contactType: ContactType,
) {
    override fun equals(other: Any?): Boolean {
        if (other is ContactItem) {
            other.let {
                // Number, image and contactId are ignored, so one name listed under two numbers
                // counts as a single contact in sets.
                return it.name == name && it.contactType == contactType
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + contactType.hashCode()
    }

    override fun toString(): String {
        return "ContactItem(name=$name, number=$number, image=$image, contactId=$contactId, contactType=$contactType)"
    }
}
