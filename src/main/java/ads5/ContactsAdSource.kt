/*
 * Supplies contact suggestions to a shared suggestion list for one placement, or a
 * permission-request placeholder when contacts can't be read. init must run first: it sets the
 * context, the contact fetcher, the placeholder settings and the fuzzy-search consent flag.
 * prefetch then starts background jobs on scope that load profile and starred data and the stored
 * recent contacts. getNonTypingStateData, getTypingStateData and onProcessed each fill the list
 * from different contact sources and stop once they have added maxCount items. In every path,
 * phone-type items are added only when the host package is not in the WhatsApp package list, and
 * WhatsApp-type items only when it is.
 */
package ads5

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import ads.velvitec.ContactFetcher
import ads.velvitec.UniqueArrayList
import ads.velvitec.WhatsAppPackages
import ads.velvitec.findInstalledPackage
import ads3.ContactSuggestionSource
import app.ads.store.RecentContactsDataStore
import app.ads.store.VelviTecDataStore
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import velvitec.model.ContactPermissionItem
import velvitec.model.ContactSuggestionItem
import velvitec.model.SuggestionItem

class ContactsAdSource(
    config: SuggestionSource.Config,
    scope: CoroutineScope,
    val contactsDictionaryMapper: ContactSuggestionSource,
    val canAddPermission: Boolean,
    private val isPortrait: Boolean,
) : SuggestionSource(config, scope) {

    /**
     * Created in init; every later method reads it, so calling any of them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fetchContactsUtils: ContactFetcher

    lateinit var context: Context
    /**
     * Stays null only if both the ad-cache config and the data-store fallback yield null, in which
     * case no permission placeholder is ever added.
     */
    private var placeholderSettings: VelviTecConfig.ContactsPlaceHolderSettings? = null

    /**
     * Gates getTypingStateData only; onProcessed searches contacts without checking it.
     */
    private var consentGranted = false

    @Override
    override suspend fun init() {
        context = DirectAdsSDK.applicationContext
        fetchContactsUtils = ContactFetcher()
        // Any null link in the chain (no ad service, no cache manager, no config, or a config
        // without contacts settings) falls through to the stored default settings.
        placeholderSettings = DirectAdsSDK.adsAppInterface
            .adServiceInstance?.adCacheManager
            ?.getConfig(
                config.packageName, DirectAdsSDK.adsAppInterface.fieldTypeWithHint, false,
                isPortrait
            )?.second?.contactsPlaceholderSettings
            ?: VelviTecDataStore.contactsPlaceHolderSettings

        // A missing stored value counts as no consent.
        consentGranted = VelviTecDataStore.contactsFuzzySearchEnabled.getOnce() ?: false
    }

    /**
     * The loaded contacts are kept until the next prefetch.
     */
    override suspend fun onReset() {}

    @Override
    override suspend fun prefetch(): Int {
        if (hasContactsPermission()) {
            prefetchContacts()
        }
        return 0
    }

    private fun hasContactsPermission(): Boolean {
        return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED
    }

    private suspend fun prefetchContacts(): Job {
        @Suppress("RemoveExplicitTypeArguments")
        return withContext<Job>(Dispatchers.IO) {
            // UNDISPATCHED runs the body right away on the IO thread until its first suspension,
            // instead of queuing it on scope's dispatcher.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                val packageId = findInstalledPackage(config.packageName)
                // Profile ids are loaded only when findInstalledPackage returns a package for the
                // host; starred contacts load either way.
                packageId?.let {
                    fetchContactsUtils.loadProfileIds(context, it)
                }
                fetchContactsUtils.loadStarredContacts(context)
            }
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                // getOnce may yield null, and the recent-contacts loop then skips everything
                // because it uses ?.forEach.
                contactItemSet = RecentContactsDataStore.contactsData.getOnce()?.listOfContacts
            }
        }
    }

    @Override
    override suspend fun getNonTypingStateData(
        maxCount: Int,
        suggestionList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean,
    ) {
        // Items are added in three tiers, recent contacts, then the fetcher's contacts, then the
        // freshly fetched list, so earlier tiers win both position and the maxCount budget.
        withContext<Unit>(Dispatchers.Default) {
            if (!hasContactsPermission()) {
                // Without permission nothing else is added, and the placeholder appears only if
                // canAddPermission is set and placeholder settings exist.
                if (canAddPermission) {
                    placeholderSettings?.let {
                        suggestionList.add(ContactPermissionItem(it, config.placementId))
                    }
                }
            } else {
                // Counts only this source's successful adds, not items already in the list. The
                // check runs after an add, so maxCount 0 still yields one item: count becomes 1,
                // and 1 >= 0 ends the call.
                var count = 0
                // Fetches ten times the wanted count to leave room for duplicates and type
                // filtering; maxCount 5 asks for 50 contacts. The result is kept for the third
                // tier below.
                contactItems = fetchContactsUtils.fetchContacts(context, maxCount * 10)
                val containsWhatsApp = WhatsAppPackages.whatsAppPackages.contains(config.packageName)

                // Recent contacts first; ones that no longer exist are dropped from the store
                contactItemSet?.forEach { contactItem ->
                    val contactExists = fetchContactsUtils.contactExists(context, contactItem.contactId)
                    // The type is looked up by the contact's name, not by its id.
                    val isWhatsApp = fetchContactsUtils.getContactType(contactItem.name) ==
                            ContactType.WHATSAPP

                    val phoneContactItem = ContactSuggestionItem(
                        ContactItem(
                            contactItem.name, contactItem.number, contactItem.image, contactItem.contactId,
                            ContactType.PHONE
                        ),
                        placementId = config.placementId
                    )

                    val whatsappContactItem = if (isWhatsApp && containsWhatsApp) ContactSuggestionItem(
                        ContactItem(
                            contactItem.name, contactItem.number, contactItem.image,
                            contactItem.contactId, ContactType.WHATSAPP
                        ),
                        placementId = config.placementId
                    ) else null

                    if (!containsWhatsApp) {
                        // An add that returns false does not use up the budget, so the next
                        // candidates still get a chance.
                        if (contactExists && suggestionList.add(phoneContactItem)) {
                            if (++count >= maxCount) return@withContext
                        }
                    }
                    // A WhatsApp item exists only when the host is a WhatsApp package. A recent
                    // contact that no longer exists is removed from the store here, so it won't be
                    // checked again.
                    if (contactExists && whatsappContactItem != null) {
                        if (suggestionList.add(whatsappContactItem)) {
                            if (++count >= maxCount) return@withContext
                        }
                    } else if (!contactExists) {
                        RecentContactsDataStore.removeContact(contactItem)
                    }
                }

                // The second and third tiers each have their own try, so an exception in one is
                // printed and the next tier still runs. The first tier has no try, so its
                // exceptions leave the method.
                try {
                    fetchContactsUtils.contacts.forEach {

                        val phoneContactItem = ContactSuggestionItem(
                            ContactItem(
                                it.name, it.number, it.image, it.contactId,
                                ContactType.PHONE
                            ),
                            placementId = config.placementId
                        )

                        // Unlike the recent tier, these items are not checked against
                        // contactExists.
                        if (!containsWhatsApp && suggestionList.add(phoneContactItem)) {
                            if (++count >= maxCount) return@withContext
                        }

                        // Here the fetcher's own item is added as is, with its stored type, rather
                        // than rebuilt as a WhatsApp copy.
                        if (it.contactType == ContactType.WHATSAPP && containsWhatsApp) {
                            if (suggestionList.add(
                                    ContactSuggestionItem(
                                        it,
                                        placementId = config.placementId
                                    )
                                )
                            ) {
                                if (++count >= maxCount) return@withContext
                            }
                        }
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    "getNonTypingStateData 1: $suggestionList     ${fetchContactsUtils.contacts.size}"
                }

                try {
                    contactItems.forEach {

                        val phoneContactItem = ContactSuggestionItem(
                            ContactItem(it.name, it.number, it.image, it.contactId,
                                ContactType.PHONE
                            ),
                        placementId = config.placementId
                        )

                        if (!containsWhatsApp && suggestionList.add(phoneContactItem)) {
                            if (++count >= maxCount) return@withContext
                        }

                        if (it.contactType == ContactType.WHATSAPP && containsWhatsApp) {
                            if (suggestionList.add(
                                    ContactSuggestionItem(
                                        it,
                                        placementId = config.placementId
                                    )
                                )
                            ) {
                                if (++count >= maxCount) return@withContext
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    "getNonTypingStateData 2: $suggestionList    ${fetchContactsUtils.contacts.size}"
                }
            }
        }
    }

    /**
     * Starts empty rather than null; prefetch replaces it and may set it to null.
     */
    private var contactItemSet: Set<ContactItem>? = emptySet()
    /**
     * Overwritten by each getNonTypingStateData call; nothing else in this class reads it.
     */
    private var contactItems = emptyList<ContactItem>()

    @Override
    override suspend fun getTypingStateData(
        maxCount: Int, typingStateInfo: SuggestionSource.TypingStateInfo,
        suggestionList: UniqueArrayList<SuggestionItem>
    ) {
        withContext<Unit>(Dispatchers.Default) {
            val containsWhatsApp = WhatsAppPackages.whatsAppPackages.contains(config.packageName)
            // Permission is checked before consent, so without permission the placeholder can
            // still show even when fuzzy search is off.
            if (!hasContactsPermission()) {
                if (canAddPermission) {
                    try {
                        placeholderSettings?.let {
                            suggestionList.add(ContactPermissionItem(it, config.placementId))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (!consentGranted) {
                // Without consent this returns with nothing added.
                return@withContext
            } else {
                // The dictionary turns the typed text into contact ids, and getContactsById loads
                // the matching contact rows.
                val contacts = contactsDictionaryMapper.getSuggestionsForContactSearch(
                    typingStateInfo.inputText
                )
                val contactsProjection = fetchContactsUtils.getContactsById(context, contacts)
                var count = 0
                // First pass only takes matches that are among the loaded contacts
                contactsProjection.forEach {
                    val phoneContactItem = ContactSuggestionItem(
                        ContactItem(
                            it.name, it.number, it.image, it.contactId,
                            ContactType.PHONE
                        ),
                        placementId = config.placementId
                    )

                    val whatsappVersion = if (it.contactType == ContactType.WHATSAPP && containsWhatsApp)
                    {
                        ContactSuggestionItem(
                            ContactItem(
                                it.name, it.number, it.image, it.contactId,
                                ContactType.WHATSAPP
                            ),
                            placementId = config.placementId
                        )
                    } else null

                    // Both passes walk the same projection. A contact added in the first pass
                    // returns false from add in the second and doesn't count twice.
                    if (!containsWhatsApp) {
                        if (fetchContactsUtils.contacts.contains(it) &&
                            suggestionList.add(phoneContactItem)
                        ) {
                            if (++count >= maxCount) return@withContext
                        }
                    }
                    // This nested if has no braces; the inner if is its whole body.
                    if (fetchContactsUtils.contacts.contains(it) && whatsappVersion != null)
                    if (suggestionList.add(whatsappVersion)) {
                        if (++count >= maxCount) return@withContext
                    }
                }

                contactsProjection.forEach {
                    val phoneContactItem = ContactSuggestionItem(
                        ContactItem(
                            it.name, it.number, it.image, it.contactId,
                            ContactType.PHONE
                        ),
                        placementId = config.placementId
                    )
                    val whatsappVersion = if (it.contactType == ContactType.WHATSAPP && containsWhatsApp)
                    {
                        ContactSuggestionItem(
                            ContactItem(
                                it.name, it.number, it.image, it.contactId,
                                ContactType.WHATSAPP
                            ),
                            placementId = config.placementId
                        )
                    } else null
                    // The second pass drops the membership check, so matches outside the loaded
                    // contacts fill any budget left after the first pass.
                    if (!containsWhatsApp && suggestionList.add(phoneContactItem)) {
                        if (++count >= maxCount) return@withContext
                    }
                    if (whatsappVersion != null) {
                        if (suggestionList.add(whatsappVersion)) {
                            if (++count >= maxCount) return@withContext
                        }
                    }
                }
            }
        }
    }

    @Override
    override suspend fun onProcessed(
        maxCount: Int, typingStateInfo: SuggestionSource.TypingStateInfo, suggestionList: UniqueArrayList<SuggestionItem>
    ) {
        withContext<Unit>(Dispatchers.Default) {
            // Without permission nothing is added here, not even the placeholder, and the consent
            // flag is not consulted.
            if (!hasContactsPermission()) return@withContext
            // Each search is capped at maxCount * 10 results; maxCount 3 allows up to 30 prefix
            // and 30 substring matches.
            val startsWith = fetchContactsUtils.searchContactsStartsWith(
                context, typingStateInfo.inputText, maxCount * 10
            )
            val contains = fetchContactsUtils.searchContactsContains(
                context, typingStateInfo.inputText, maxCount * 10
            )
            val containsWhatsApp = WhatsAppPackages.whatsAppPackages.contains(config.packageName)
            var count = 0
            // Only prefix matches that are also among the fetcher's loaded contacts are taken in
            // this pass.
            startsWith.forEach {
                val phoneContactItem = ContactSuggestionItem(
                    ContactItem(
                        it.name, it.number, it.image, it.contactId,
                        ContactType.PHONE
                    ),
                    placementId = config.placementId
                )
                val whatsappVersion = if (it.contactType == ContactType.WHATSAPP && containsWhatsApp)
                {
                    ContactSuggestionItem(
                        ContactItem(
                            it.name, it.number, it.image, it.contactId,
                            ContactType.WHATSAPP
                        ),
                        placementId = config.placementId
                    )
                } else null

                if (!containsWhatsApp) {
                    if (fetchContactsUtils.contacts.contains(it) &&
                        suggestionList.add(phoneContactItem)
                    ) {
                        if (++count >= maxCount) return@withContext
                    }
                }
                if (fetchContactsUtils.contacts.contains(it) && whatsappVersion != null) {
                    if (suggestionList.add(whatsappVersion)) {
                        if (++count >= maxCount) return@withContext
                    }
                }
            }

            // Second pass over the startsWith then the contains results without the membership
            // check, so loaded contacts come first and prefix matches before substring matches.
            (startsWith + contains).forEach {
                val phoneContactItem = ContactSuggestionItem(
                    ContactItem(
                        it.name, it.number, it.image, it.contactId,
                        ContactType.PHONE
                    ),
                    placementId = config.placementId
                )
                val whatsappVersion = if (it.contactType == ContactType.WHATSAPP && containsWhatsApp)
                {
                    ContactSuggestionItem(
                        ContactItem(
                            it.name, it.number, it.image, it.contactId,
                            ContactType.WHATSAPP
                        ),
                        placementId = config.placementId
                    )
                } else null

                if (!containsWhatsApp && suggestionList.add(phoneContactItem)) {
                    if (++count >= maxCount) return@withContext
                }

                // whatsappVersion is non-null only for WhatsApp-typed contacts in a WhatsApp host,
                // so this branch and the phone branch above never both add for the same contact.
                if (whatsappVersion != null) {
                    if (suggestionList.add(whatsappVersion)) {
                        if (++count >= maxCount) return@withContext
                    }
                }
            }
        }
    }
}
