/*
 * Suggestion item for a WhatsApp or phone contact. The type string is chosen from the contact
 * type, priority is raised to 7 over the base default of 6, and the item is persisted. Equality
 * and toString rest on the wrapped ContactItem, not on packageName, which stays null.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem

class ContactSuggestionItem(val contactItem: ContactItem, placementId: String?) :
    SuggestionItem() {

    /**
     * The when has no else branch, so these two cases cover every ContactType; a new enum value
     * will not compile until it is mapped here.
     */
    override val type: String?
        get() = when (contactItem.contactType) {
            ContactType.WHATSAPP -> "whatsapp_contact"
            ContactType.PHONE -> "phone_contact"
        }

    override val packageName: String? = null

    override val priority: Int = 7

    override val title: String? = null

    override val impressionTrackers: List<Tracker>? = null

    override val clickTrackers: List<Tracker>? = null

    override val placementId: String? = placementId

    override val apiRequestIdentifier: String? = null

    override val isPersisted: Boolean = true

    override fun equals(other: Any?): Boolean {
        // The base check matches only the same instance, since packageName is always null here;
        // otherwise equality rests on contactItem.
        return super.equals(other) || other is ContactSuggestionItem && other.contactItem == contactItem
    }

    /**
     * The base part is the identity hash, because packageName is null.
     */
    override fun hashCode(): Int {
        return super.hashCode() * 31 + contactItem.hashCode()
    }

    /**
     * The prefix is fixed text, for example "ContactsSuggestionItem-" followed by the contact
     * name.
     */
    override fun toString(): String {
        return "ContactsSuggestionItem-${contactItem.name}"
    }
}
