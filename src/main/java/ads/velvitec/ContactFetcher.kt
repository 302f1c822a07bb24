package ads.velvitec

import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem
import java.util.Collections

/**
 * Reads the phone's contacts for the contacts suggestion source. Starred contacts and contacts
 * with an account of the messaging app passed to loadProfileIds are kept in contacts, which the
 * source ranks first; the latter are typed WHATSAPP.
 */
class ContactFetcher {

    val contacts: MutableSet<ContactItem> = Collections.synchronizedSet(LinkedHashSet())

    private val profileNames: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun loadProfileIds(context: Context, packageName: String) {
        val ids = ArrayList<String>()
        context.contentResolver.query(
            ContactsContract.RawContacts.CONTENT_URI,
            arrayOf(ContactsContract.RawContacts.CONTACT_ID),
            "${ContactsContract.RawContacts.ACCOUNT_TYPE} = ?",
            arrayOf(packageName),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) ids.add(cursor.getLong(0).toString())
        }
        val profileContacts = queryByIds(context, ids)
        profileContacts.forEach { profileNames.add(it.name) }
        // Typed again now that their names are known profile names.
        contacts.addAll(profileContacts.map { ContactItem(it.name, it.number, it.image, it.contactId, ContactType.WHATSAPP) })
    }

    fun loadStarredContacts(context: Context) {
        contacts.addAll(query(context, "${Phone.STARRED} = ?", arrayOf("1"), -1))
    }

    fun fetchContacts(context: Context, limit: Int): List<ContactItem> = query(context, null, null, limit)

    fun contactExists(context: Context, contactId: Long): Boolean =
        context.contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID),
            "${ContactsContract.Contacts._ID} = ?",
            arrayOf(contactId.toString()),
            null
        )?.use { it.count > 0 } ?: false

    fun getContactType(name: String): ContactType =
        if (profileNames.contains(name)) ContactType.WHATSAPP else ContactType.PHONE

    /**
     * ids are contact ids as text; ones that are not numbers are skipped.
     */
    fun getContactsById(context: Context, ids: List<String>?): List<ContactItem> =
        queryByIds(context, ids?.filter { it.toLongOrNull() != null } ?: emptyList())

    fun searchContactsStartsWith(context: Context, text: String, limit: Int): List<ContactItem> =
        query(context, "${Phone.DISPLAY_NAME} LIKE ?", arrayOf("$text%"), limit)

    fun searchContactsContains(context: Context, text: String, limit: Int): List<ContactItem> =
        query(context, "${Phone.DISPLAY_NAME} LIKE ?", arrayOf("%$text%"), limit)

    private fun queryByIds(context: Context, ids: List<String>): List<ContactItem> {
        if (ids.isEmpty()) return emptyList()
        val placeholders = ids.joinToString(",") { "?" }
        return query(context, "${Phone.CONTACT_ID} IN ($placeholders)", ids.toTypedArray(), -1)
    }

    /**
     * One item per contact (its first number), by display name; a negative limit reads all.
     */
    private fun query(context: Context, selection: String?, args: Array<String>?, limit: Int): List<ContactItem> {
        val items = LinkedHashMap<Long, ContactItem>()
        context.contentResolver.query(
            Phone.CONTENT_URI,
            arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI),
            selection,
            args,
            "${Phone.DISPLAY_NAME} ASC"
        )?.use { cursor ->
            while ((limit < 0 || items.size < limit) && cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val name = cursor.getString(1) ?: continue
                if (items.containsKey(id)) continue
                items[id] = ContactItem(name, cursor.getString(2) ?: "", cursor.getString(3), id, getContactType(name))
            }
        }
        return items.values.toList()
    }
}
