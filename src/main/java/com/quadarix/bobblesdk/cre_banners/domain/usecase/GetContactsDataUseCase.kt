/*
 * Builds the ordered list of banner entries for a friends and invite carousel: an empty leading
 * slot, gallery and camera entries, a contacts-permission prompt when access is missing, cached
 * head suggestions, a random sample of contacts to invite, and a closing load-more entry.
 * getFriendsData fills the shared suggestion cache, so it must run before
 * getFriendSuggestionAndInviteData for suggestions to appear. Contacts come from one of two
 * sources: the profile rows that a package chosen by BannerUtils registered in the contacts Data
 * table, or else every phone row on the device. Both queries run on Dispatchers.IO and log
 * exceptions instead of throwing them, keeping any rows read before the failure.
 */
package com.quadarix.bobblesdk.cre_banners.domain.usecase

import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.BaseColumns
import android.provider.ContactsContract
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.InviteFriendItem
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object GetContactsDataUseCase {

    /**
     * Stays null until getFriendsData finds both permission and an access token. It is reset at
     * the start of every getFriendsData call, so a later call without permission or token drops
     * the earlier suggestions.
     */
    private var contactSuggestions: List<ContactCharacterSuggestions>? = null

    private fun buildBannerTypes(): MutableList<BannerContent> {
        return mutableListOf<BannerContent>().apply {
            add(BannerContent.GalleryContent)
            add(BannerContent.CameraContent)
            // The prompt entry is added only when hasPermission reports false.
            if (BannerUtils.hasPermission(
                    BobbleCoreSDK.applicationContext,
                    "contacts"
                ) == false
            ) add(BannerContent.GrantContactsPermissionContent)
        }
    }

    private suspend fun getInviteContactList(
        maxCount: Int,
        keyboardView: Boolean
    ): List<InviteFriendItem> {
        val allContacts = fetchAllContactList(keyboardView)
        // Shuffling the indices picks contacts at random without repeats. With 5 contacts and
        // maxCount 3, a shuffle of [3,0,4,1,2] yields contacts 3, 0 and 4.
        val randomIntList = (0 until allContacts.size).toMutableList().apply { shuffle() }
        val data = mutableListOf<InviteFriendItem>()
        if (randomIntList.isNotEmpty()) {
            var i = 0
            // The loop stops at the end of the list or once i reaches maxCount. A maxCount of 0
            // yields nothing, while a negative maxCount never matches i, so every contact is
            // taken.
            while (i in randomIntList.indices && i != maxCount) {
                data.add(allContacts.get(randomIntList.get(i)))
                i++
            }
        }
        return data
    }

    suspend fun getFriendSuggestionAndInviteData(
        maxCount: Int, keyboardView: Boolean
    ): List<BannerContent> {
        // The insertion order below is the display order. The list starts with EmptyContent, ends
        // with LoadMoreContent, and has suggestions before invites.
        val friendsBannerData = mutableListOf<BannerContent>().apply {
            add(BannerContent.EmptyContent)
            addAll(buildBannerTypes())
            if (!contactSuggestions.isNullOrEmpty()) {
                contactSuggestions?.forEach {
                    add(BannerContent.AddHeadContent(it))
                }
            }
            // This queries the contacts again on every call, so each call can return a different
            // random sample.
            getInviteContactList(maxCount, keyboardView).let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        add(BannerContent.InviteContent(it))
                    }
                }
            }
            add(BannerContent.LoadMoreContent)
        }
        return friendsBannerData
    }

    /**
     * Suggestions are requested only when contacts permission is granted and the login access
     * token is non-empty. If the head module is absent, the cache stays null.
     */
    suspend fun getFriendsData() {
        contactSuggestions = null
        if (BannerUtils.hasPermission(
                context = BobbleCoreSDK.applicationContext,
                "contacts"
            ) == true
        ) {
            val accessToken =
                BobbleCoreSDK.crossAppInterface.getLoginCredentials()?.accessToken
            if (!accessToken.isNullOrEmpty()) {
                contactSuggestions =
                    BobbleCoreSDK.getModule(HeadModule::class.java)
                        ?.headManager
                        ?.getContactCharacterSuggestions()
            }
        }
    }

    suspend fun fetchAllContactList(isKeyboardView: Boolean): MutableList<InviteFriendItem> =
        withContext(Dispatchers.IO) {
            val data = mutableListOf<InviteFriendItem>()
            if (BannerUtils.hasPermission(
                    context = BobbleCoreSDK.applicationContext,
                    permission = "contacts"
                ) == true
            ) {
                val contentColumns = arrayOf(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                )
                data.clear()
                val currentPackageName =
                    BobbleCoreSDK.crossAppInterface.getCurrentPackageName(isKeyboardView)
                val whatsAppPackage =
                    BannerUtils.getPackageToOpenContact(
                        currentPackageName,
                        BobbleCoreSDK.applicationContext
                    )

                // A null package means no app-specific source was found, so the device's phone
                // contacts are read instead.
                if (whatsAppPackage == null) {
                    var cursor: Cursor? = null
                    var pContentProviderClient: ContentProviderClient? = null
                    try {
                        pContentProviderClient =
                            BobbleCoreSDK.applicationContext.contentResolver
                                .acquireContentProviderClient(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                        if (pContentProviderClient != null) {
                            // Phone.CONTENT_URI returns one row per phone number, so a contact
                            // with several numbers yields several items. Sorting newest-updated
                            // first places recently changed contacts at the front.
                            cursor = pContentProviderClient.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                contentColumns, null,
                                null, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC"
                            )
                        }
                        if (cursor != null)
                            while (cursor.moveToNext()) {
                                // Column indexes follow contentColumns: 0 is the name, 1 is the
                                // number and 2 is the photo URI.
                                data.add(
                                    InviteFriendItem(
                                        cursor.getString(0),
                                        cursor.getString(1),
                                        cursor.getString(2)
                                    )
                                )
                            }
                    } catch (e: Exception) {
                        // An exception ends the read, but items already added are still returned.
                        BLog.d(this.javaClass.name, e.localizedMessage)
                    } finally {
                        // The finally block runs on both success and failure, so the cursor and
                        // the provider client are released either way.
                        cursor?.close()
                        // ContentProviderClient.close() exists only from API 24, so older
                        // versions release the client instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            pContentProviderClient?.close()
                        else
                            pContentProviderClient?.release()
                    }
                } else {
                    data.addAll(
                        getWhatsAppContacts(
                            BobbleCoreSDK.applicationContext,
                            whatsAppPackage
                        )
                    )
                }
            }
            return@withContext data
        }

    suspend fun getWhatsAppContacts(
        context: Context,
        packageName: String
    ): MutableList<InviteFriendItem> = withContext(Dispatchers.IO) {
        val data: MutableList<InviteFriendItem> = mutableListOf()
        val uri = ContactsContract.Data.CONTENT_URI
        val projection = arrayOf(
            BaseColumns._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Contacts.PHOTO_URI
        )
        // Only the first element is passed to the query, and its single placeholder is filled from
        // selectionArgs.
        val selection =
            arrayOf(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "= ?")
        // Data rows that the given app registered as its own profile entries
        val selectionArgs = arrayOf(
            "vnd.android.cursor.item/vnd.$packageName.profile"
        )
        // The query result may be null, which gives an empty list. The cursor is closed in finally
        // whether or not reading fails.
        context.contentResolver.query(uri, projection, selection[0], selectionArgs, null)
            .also { it ->
                try {
                    if (it != null)
                        while (it.moveToNext())
                            // The indexes are shifted by one from the projection because column 0
                            // is _ID: 1 is the name, 2 is the number and 3 is the photo URI.
                            data.add(
                                InviteFriendItem(
                                    it.getString(1),
                                    it.getString(2),
                                    it.getString(3)
                                )
                            )
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    it?.close()
                }
            }
        return@withContext data
    }

}
