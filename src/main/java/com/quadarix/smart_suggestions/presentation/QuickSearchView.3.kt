package com.quadarix.smart_suggestions.presentation

import ads.AdsInitPayload
import ads.AppInfo
import ads2.CampaignAdsFetcher
import app.cardtypes.CardStyle
import app.cardtypes.Orientation
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import res.IdRes
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import velvitec.model.ClipboardSuggestionItem
import velvitec.model.ContactPermissionItem
import velvitec.model.ContactSuggestionItem
import velvitec.model.InstalledAppItem
import velvitec.model.PlaceholderSuggestionItem
import velvitec.model.PopularAdItem
import services.DynamicAdsCategoryDictionaryMapper
import ads5.BobbleAdSource
import ads5.ContactsAdSource
import ads5.DataCardSource
import ads5.DelegatingAdSource
import ads5.DynamicAdsSource
import ads5.InstalledAdSource
import ads5.MiAdSource
import ads5.PopularAdSource
import ads5.PreferredSuggestionsSource
import ads5.RecentWebSearchSource
import sources.SuggestionSource
import ads5.WebSearchSource
import ads.velvitec.PlayStoreCtaVisibility
import utils.isNotBrowserStore
import utils.openContact
import utils.openPlayStore
import utils.openSmartSuggestion
import utils.openWhatsAppContacts
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class QuickSearchView(context: Context) : LinearLayout(context), SuggestionViewHolder.SearchViewListener {
    private var adsApiCaller = CampaignAdsFetcher()
    val installedAppPermissionFlow = MutableSharedFlow<Boolean>()

    private val velviTecConfig: VelviTecConfig?
    private val installedAppsRequestSessionId: String
    private lateinit var untypedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter

    private lateinit var mCurrentPackage: String

    internal var mContext: Context

    private var isPortrait: Boolean = true

    private var enableEmojiNumberBar: Boolean = true

    /**
     * These defaults, 20 characters and 750L, are passed unchanged to every WebSearchSource built
     * here.
     */
    private var webSearchCharacterLimit: Int = 20
    private var webSearchTimeOut: Long = 750L
    private lateinit var dynamicAdsCategoryDictionaryMapper: DynamicAdsCategoryDictionaryMapper

    private var installedAppReplacementSuggestion: SuggestionItemWrapper? = null

    private var mAdapterList: List<SuggestionItemWrapper> = emptyList()

    private var nonTypingCachedAds: List<SuggestionItemWrapper>

    private lateinit var installedApps: List<AppInfo>

    private val scope: CoroutineScope

    private lateinit var initPayload: AdsInitPayload

    private val whatsAppPreferredPackageNameDeferred: Deferred<String?>

    private var isReversedLayoutForDetailsCardUI: Boolean? = null


    /**
     * toString gives the source class name and its limit, for example "WebSearchSource - 3".
     */
    data class SourceLimit(val source: SuggestionSource, val maxCount: Int) {
        override fun toString(): String {
            return "${source::class.java.simpleName} - $maxCount"
        }
    }

    class IntentInput(
        val inputText: String,
        val intentOutputs: List<IntentOutput>,
    )

    /**
     * Nothing happens when showTopBar is false. OLD_UI hides the bars except in a browser or store
     * app, where they are shown. Every other style hides them.
     */
    private fun checkForTopBar(showTopBar: Boolean, cardStyle: CardStyle) {
        if (showTopBar) {
            if (cardStyle == CardStyle.OLD_UI) {
                if (isNotBrowserStore(
                        velviTecConfig?.appType,
                        mCurrentPackage
                    )
                )
                    // The first argument is the inverse of enableEmojiNumberBar.
                    DirectAdsSDK.adsAppInterface.hideTopBars(
                        !enableEmojiNumberBar,
                        true
                    )
                else
                    DirectAdsSDK.adsAppInterface.showTopBars()
            } else {
                DirectAdsSDK.adsAppInterface.hideTopBars(
                    !enableEmojiNumberBar,
                    true
                )
            }
        }
    }

    /**
     * Returns null for an unknown type, and also for "internalAds" when no ad service instance is
     * available.
     */
    private fun createSourceForType(type: String, sourceConfig: SuggestionSource.Config): SuggestionSource? {
        return when (type) {
            "internalAds" -> {
                val adService =
                    DirectAdsSDK.adsAppInterface.adServiceInstance ?: return null
                BobbleAdSource(
                    config = sourceConfig,
                    scope = this.scope,
                    adService = adService,
                    campaignAdsFetcher = adsApiCaller,
                    shouldReplaceAlternateTitle = velviTecConfig?.shouldReplaceAlternateTitle
                        ?: true,
                )
            }

            "installedApps" -> {
                InstalledAdSource(
                    config = sourceConfig,
                    scope = this.scope,
                    installedAppPermissionFlow = installedAppPermissionFlow,
                    requestSessionId = installedAppsRequestSessionId
                )
            }

            "webSearch" -> {
                WebSearchSource(
                    config = sourceConfig,
                    scope = this.scope,
                    webSearchTimeOut = webSearchTimeOut,
                    webSearchCharacterLimit = webSearchCharacterLimit,
                )
            }

            "contacts" -> ContactsAdSource(
                sourceConfig,
                this.scope,
                initPayload.contactsFetcher,
                canAddPermissionItem(),
                isPortrait
            )

            "dynamicAds" -> DynamicAdsSource(
                config = sourceConfig,
                scope = this.scope,
                dynamicAdsCategoryDictionaryMapper,
                campaignAdsFetcher = adsApiCaller,
            )

            "miAds" -> MiAdSource(config = sourceConfig, scope = this.scope)
            "engagementBobbleAds" -> DelegatingAdSource(
                config = sourceConfig,
                scope = this.scope,
                adPicker = null,
            )

            "clipBoardText" -> DataCardSource(
                config = sourceConfig,
                scope = this.scope,
                clipBoardData = DirectAdsSDK.clipBoardData
            )

            "recentWebSearch" -> RecentWebSearchSource(
                config = sourceConfig,
                scope = this.scope
            )

            "preferredSuggestions" -> PreferredSuggestionsSource(
                config = sourceConfig,
                scope = this.scope,
            )

            "popularApps" -> PopularAdSource(
                config = sourceConfig,
                scope = this.scope,
            )

            else -> null
        }
    }

    private fun executeClick(position: Int) {
        try {
            // Positions outside the current list are ignored silently.
            if (position >= 0 && position < mAdapterList.size) {
                // One clickId is shared by the click event and by the handlers below that take it,
                // so their records can be matched.
                val clickId = UUID.randomUUID().toString()
                onClickedEvent(mAdapterList[position], Orientation.HORIZONTAL, position,
                    clickId, getCurrentUiType(),
                    mAdapterList[position].playStoreCtaVisibilityOptions == PlayStoreCtaVisibility.HIGH_CONFIDENCE,
                    isReversedLayoutForDetailsCardUI)
                val suggestionItem = mAdapterList[position].suggestionItem
                when (suggestionItem) {
                    is InstalledAppItem -> {
                        openTargetApplication(suggestionItem.cachedAd)
                    }

                    is BobbleAdItem -> {
                        handleBobbleAdClick(suggestionItem.campaignAdModel, clickId)
                    }

                    is PopularAdItem -> {
                        // Installed apps are opened directly. Otherwise the Play Store page is
                        // opened, or the redirect URL when the package name is null or empty.
                        val isInstalled = isInstalledApplication(suggestionItem.dummyAdData.packageName)
                        if (isInstalled) {
                            openTargetApplication(suggestionItem.dummyAdData)
                        } else {
                            if (!suggestionItem.dummyAdData.packageName.isNullOrEmpty()) {
                                openPlayStore(
                                    suggestionItem.dummyAdData.packageName,
                                    mContext
                                )
                            } else {
                                openSmartSuggestion(
                                    null,
                                    null,
                                    suggestionItem.dummyAdData.redirectUrl,
                                    mCurrentPackage,
                                    mContext,
                                    clickId
                                )
                            }
                        }
                    }

                    is ContactSuggestionItem -> {
                        // contactClickCoroutine runs separately, so opening the contact does not
                        // wait for it.
                        scope.launch {
                            contactClickCoroutine(suggestionItem)
                        }
                        // Contacts that are not PHONE open in WhatsApp only after the preferred
                        // package resolves. A null package opens nothing.
                        if (suggestionItem.contactItem.contactType == ContactType.PHONE)
                            openContact("${suggestionItem.contactItem.phoneNumber}", mContext)
                        else
                            scope.launch {
                                val whatsAppPreferredPackage =
                                    whatsAppPreferredPackageNameDeferred.await() ?: return@launch
                                openWhatsAppContacts(
                                    suggestionItem.contactItem.whatsAppNumber,
                                    whatsAppPreferredPackage
                                )
                            }
                    }

                    is PlaceholderSuggestionItem -> {
                        if (DirectAdsSDK.smartSuggestionsCoreConfig.enablePrivacyPolicyDismissDialog) {
                            keyboardCloseableClick {
                                DirectAdsSDK.adsAppInterface.showPrivacyPolicyDialog()
                            }
                            // With the dismiss dialog enabled, the click only shows the dialog.
                            // The placeholder stays and installed apps are not loaded.
                            return
                        }
                        DirectAdsSDK.adsAppInterface
                            .postProcessPrivacyPolicy(null, true)

                        // True is emitted only after loadInstalledApps() returns, so
                        // InstalledAdSource, which shares this flow, sees the list already filled.
                        scope.launch {
                            installedApps = loadInstalledApps()
                            installedAppPermissionFlow.emit(true)
                        }

                        val updatedAdapterList = mutableListOf<SuggestionItemWrapper>()
                        // Every placeholder row is dropped, not only the clicked one, so positions
                        // shift before the replacement is inserted.
                        updatedAdapterList.addAll(mAdapterList.filter { it.suggestionItem !is PlaceholderSuggestionItem })

                        // The replacement goes in at lastIndex, so it lands before the final item
                        // rather than after it. For example, [A, B, C] becomes [A, B, R, C]. An
                        // empty list skips the insert.
                        if (installedAppReplacementSuggestion != null
                            && updatedAdapterList.isNotEmpty()
                            && updatedAdapterList.lastIndex < updatedAdapterList.size && updatedAdapterList.lastIndex >= 0
                        ) {
                            updatedAdapterList.add(
                                updatedAdapterList.lastIndex,
                                installedAppReplacementSuggestion!!
                            )
                        }
                        mAdapterList = updatedAdapterList.toList()
                        // The scroll to the top runs in the submitList callback, after the new
                        // list has been applied.
                        untypedStateSmartSuggestionsAdapter.submitList(mAdapterList) {
                            findViewById<RecyclerView>(IdRes.untypedSuggestionsRecyclerView).scrollToPosition(0)
                        }
                    }

                    is ContactPermissionItem -> {
                        keyboardCloseableClick {
                            // If READ_CONTACTS is already granted, the click does nothing beyond
                            // keyboardCloseableClick.
                            if (ContextCompat.checkSelfPermission(
                                    mContext,
                                    Manifest.permission.READ_CONTACTS
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                val contactReqIntent =
                                    Intent(context, ContactPermissionActivity::class.java)
                                // NEW_TASK is set on both branches. CLEAR_TASK is added only when
                                // the app is not in the foreground.
                                if (!DirectAdsSDK.adsAppInterface.isAppInForeground()) {
                                    contactReqIntent.flags = (
                                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            )
                                } else {
                                    contactReqIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                contactReqIntent.putExtra(
                                    "PERMISSION",
                                    arrayOf(Manifest.permission.READ_CONTACTS)
                                )
                                BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(
                                    contactReqIntent, null
                                )
                                contactReqIntent.putExtra(
                                    "is_from_quick_search",
                                    "from_quick_search"
                                )
                                // addFlags must follow the flag assignments above, because
                                // assigning flags replaces any flags set earlier.
                                contactReqIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                mContext.startActivity(contactReqIntent)
                            }
                        }
                    }
                    is WebSearchItem -> {
                        // This runs on BobbleCoreSDK.applicationScope rather than this view's
                        // scope. The text is committed without waiting for it.
                        BobbleCoreSDK.applicationScope.launch {
                            webSearchClickCoroutine(suggestionItem)
                        }
                        DirectAdsSDK.adsAppInterface
                            .commitTextBullet(suggestionItem.suggestion.text)
                    }
                    is ClipboardSuggestionItem -> {
                        DirectAdsSDK.clipBoardData?.markShowable(false)
                        DirectAdsSDK.clipBoardData?.markUsed(true)
                        DirectAdsSDK.adsAppInterface
                            .commitTextBullet(suggestionItem.clipBoardText)
                        // The clipboard item is also dropped from the cached non-typing list, so
                        // the cached list cannot bring it back.
                        nonTypingCachedAds =
                            nonTypingCachedAds.filterNot { it.suggestionItem is ClipboardSuggestionItem }
                        // Only the clicked row is removed. Other rows keep their order.
                        val updatedAdapterList = mAdapterList.filterIndexed { index, _ ->
                            index != position
                        }
                        mAdapterList = updatedAdapterList
                        untypedStateSmartSuggestionsAdapter.submitList(mAdapterList) {
                            findViewById<RecyclerView>(IdRes.untypedSuggestionsRecyclerView).scrollToPosition(0)
                        }
                        // This is cleared last, because the markShowable and markUsed calls above
                        // go through the same reference.
                        DirectAdsSDK.clipBoardData = null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
