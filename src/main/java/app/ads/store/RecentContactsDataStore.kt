/*
 * Stores recently clicked contacts as a ContactItemsList in a named data store, without an
 * in-memory cache. addToRecent puts the new contact first, follows it with the stored ones, drops
 * duplicates through a set and then caps the size. removeContact deletes one contact. Both read
 * the stored value once and write a whole new list back.
 */
package app.ads.store

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.smart_suggestions.data.ad_models.ContactItemsList
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem

object RecentContactsDataStore : BobbleDataStore("contact_last_clicked_module") {

    val contactsData by lazy {
        ComplexData(
            getDataStore(context),
            "last_clicked_contact_item",
            defaultValue = { ContactItemsList() },
            type = ContactItemsList::class.java,
            moshi = BobbleCoreSDK.moshi,
            enableInMemoryCache = false
        )
    }

    // Keeps the first 11 contacts in insertion order
    private fun truncateContacts(contactList: MutableSet<ContactItem>): MutableSet<ContactItem> {
        val truncatedSet = mutableSetOf<ContactItem>()
        for (index in contactList.iterator()) {
            when {
                truncatedSet.size <= 10 -> truncatedSet.add(index)
                else -> break
            }
        }
        return truncatedSet
    }

    suspend fun addToRecent(contactItem: ContactItem) {
        val lastClickedContactsList = contactsData.getOnce()

        val setToDisplay = mutableSetOf<ContactItem>()
        // Adding the new contact first puts it at the front. If it was already stored, addAll
        // leaves it in that front spot rather than its old position.
        setToDisplay.add(contactItem)
        lastClickedContactsList?.listOfContacts?.let { setToDisplay.addAll(it) }

        // Sets of up to 25 are kept whole, and larger ones drop to 11. For example, 26 contacts
        // become the new contact plus the first 10 stored ones.
        val updatedContactsToDisplay =
            if (setToDisplay.size <= 25) setToDisplay
            else truncateContacts(setToDisplay)

        contactsData.put(ContactItemsList(updatedContactsToDisplay))
    }

    suspend fun removeContact(contact: ContactItem) {
        val lastClickedContactsList = contactsData.getOnce()
        // When nothing is stored, this returns without writing.
        val updatedContactsList = lastClickedContactsList?.listOfContacts?.toMutableSet() ?: return
        updatedContactsList.remove(contact)
        contactsData.put(ContactItemsList(updatedContactsList))
    }
}
