/*
 * Turns a parsed deep link into a keyboard or app action. Most handle functions compare the link's
 * subPath with DeeplinkSubPath values and return false for paths they do not own, so a caller can
 * offer the same link to several of them. Keyboard-bound work goes through KeyboardSwitcher's
 * current keyboard, and screens are started through the story UI builder, the head creator builder
 * or plain Intents. When the link comes from the keyboard, intents go through
 * modifyActivityIntentForKeyboard before start. Failures are mostly caught with runCatching or
 * try/catch and turned into false, often after logging through BobbleCoreSDK.appController.
 */
package app.deeplink

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.cdn.ApiRequests
import app.prefs.ContentPrefs
import app.prefs.KillSwitchPrefs
import app.prefs.WebViewSearchPrefs
import app.util3.shareContent
import app.util3.AnalyticsKeys
import app.util3.AppConstants
import app.util3.AppUtils
import app.util3.InputContentHelper
import app.util3.LocationHelper
import app.util3.Logger
import app.util3.StringUtils2
import app.util3.UriUtils
import app.util3.Utils
import app.util3.WhatsAppPackageChecker
import acid.TextHolder
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.activities.PermissionActivity
import com.lorlemex.keyboard.content.ContentType2
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity
import com.lorlemex.keyboard.custom.webSearch.WebSearchUtils
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.getPlacement
import com.quadarix.bobblesdk.core.deeplink.isFromKeyboard
import com.quadarix.bobblesdk.core.deeplink.isFromNotification
import com.quadarix.bobblesdk.core.deeplink.placement
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.getMimeTypeFromUrl
import com.quadarix.bobblesdk.core.utils.ifNotNullAndEmpty
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK
import com.quadarix.bobblesdk.stories_ui.singletons.StoriesDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import textual.utils.TextualUtils
import java.util.UUID

/**
 * Puts the text on the system clipboard as plain text. It returns false if the clipboard service
 * is missing or any call throws, and true once setPrimaryClip has returned.
 */
fun copyToClipboard(textToCopy: String, context: Context): Boolean {
    // runCatching is inline, so the bare return false inside it leaves the function directly
    // rather than going through getOrDefault.
    return runCatching {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return false
        val clip = ClipData.newPlainText("label", textToCopy)
        clipboard.setPrimaryClip(clip)
        true
    }.getOrDefault(false)
}

/**
 * Builds a send intent for one or more content URIs plus optional text. An empty list, or any
 * exception while building, yields a bare ACTION_SEND intent with no type or extras.
 */
fun createShareIntent(uriList: List<Uri>, text: String?): Intent {
    val defaultIntent = Intent().apply {
        action = Intent.ACTION_SEND
    }

    return kotlin.runCatching {
        if (uriList.isEmpty()) {
            return defaultIntent
        }

        // One URI uses ACTION_SEND with a single EXTRA_STREAM, and two or more use
        // ACTION_SEND_MULTIPLE with a list. The receiving app reads the stream extra differently
        // in each case.
        val shareIntent = Intent(
            if (uriList.size == 1) {
                Intent.ACTION_SEND
            } else {
                Intent.ACTION_SEND_MULTIPLE
            }
        )


        // The text is attached alongside the streams, so a target that honours EXTRA_TEXT gets the
        // caption together with the media.
        text.ifNotNullAndEmpty({ shareText ->
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        })

        // In the single case the MIME type is guessed from the URI string, and the intent type may
        // stay null if no guess is made.
        if (uriList.size == 1) {
            val uri = uriList.getOrNull(0) ?: return defaultIntent
            val mimeType = uri.toString().getMimeTypeFromUrl()
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.type = mimeType
        } else {
            val uris = ArrayList<Uri>()
            uris.addAll(uriList)
            // The list gets one shared type only when every URI that yields a guess yields the
            // same one. For example, a.png and b.png give one distinct type, which is used. A.png
            // and c.mp4 give two types, and a list where no URI yields a guess gives an empty set;
            // both fall to the wildcard below.
            var mimeType =
                uriList.mapNotNull { uri -> uri.toString().getMimeTypeFromUrl() }
                    .toSet()
                    .run {
                        if (this.isNotEmpty() && this.size <= 1) {
                            return@run this.elementAtOrNull(0)
                        }
                        null
                    }
            // The wildcard lets mixed or unknown media still resolve to share targets.
            if (mimeType == null) {
                mimeType = "*/*"
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            shareIntent.type = mimeType
        }

        shareIntent
    }.getOrDefault(defaultIntent)
}

/**
 * Handles content sub paths that open or switch keyboard panels, and only when the link came from
 * the keyboard. An unknown sub path or any thrown exception returns false.
 */
suspend fun handleContentDeeplink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    promptId: String,
    brandId: String,
    otfText: String
): Boolean {
    return kotlin.runCatching {
        if (!deepLinkHandleSource.isFromKeyboard()) return false
        val subPath = deepLinkData.subPath
        // The returns inside this when leave the function from within the outer runCatching; its
        // getOrElse only runs when something throws.
        return when (subPath) {
            // The classic and V3 suggestion drawer paths take the same route. A failure there is
            // logged and gives false without reaching the outer handler.
            DeeplinkSubPath.CONTENT_SUGGESTIONS.lowerCaseSubPathName ->
                kotlin.runCatching {
                    handleOpenSuggestionDrawer(deepLinkData)
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)

            DeeplinkSubPath.CONTENT_SUGGESTIONS_V3.lowerCaseSubPathName ->
                kotlin.runCatching {
                    handleOpenSuggestionDrawer(deepLinkData)
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)

            DeeplinkSubPath.CRE_EMOJI.lowerCaseSubPathName -> {
                KeyboardSwitcher.getInstance().bobbleKeyboard.toggleContent(ContentType2.EMOJI)
                true
            }

            // The font id defaults to "-1" when absent. A non-numeric value makes parseInt throw,
            // and the outer getOrElse turns that into false.
            DeeplinkSubPath.TEXTUAL_CONTENT.lowerCaseSubPathName -> {
                val fontID = deepLinkData.getStringForKey(DeeplinkParam.CATEGORY_ID) ?: "-1"
                KeyboardSwitcher.getInstance().bobbleKeyboard.toggleContent(
                    ContentType2.FONT,
                    Integer.parseInt(fontID).toInt(),
                    null
                )
                true
            }

            // Stickers, GIFs and memes share one branch, and the inner when picks the panel type.
            // Any other sub path reaching it would fall to STICKER.
            DeeplinkSubPath.FEATURE_STICKERS.lowerCaseSubPathName,
            DeeplinkSubPath.FEATURE_GIFS.lowerCaseSubPathName,
            DeeplinkSubPath.FEATURE_MEME.lowerCaseSubPathName -> {
                val contentType = when (deepLinkData.subPath) {
                    DeeplinkSubPath.FEATURE_GIFS.lowerCaseSubPathName -> ContentType2.GIF
                    DeeplinkSubPath.FEATURE_MEME.lowerCaseSubPathName -> ContentType2.MEME_CHAT
                    else -> ContentType2.STICKER
                }

                var keyboardContentInput: Bundle? = null

                // The category id wins over the search string. With neither present the bundle
                // stays null and the panel opens with no preset.
                val catID = deepLinkData.getStringForKey(DeeplinkParam.CATEGORY_ID)

                if (catID != null) {
                    keyboardContentInput = Bundle()
                    // Numeric ids go in as Int and anything else as String under the same key. For
                    // example, "42" is stored as 42, while "trending" is stored as the string
                    // "trending".
                    kotlin.runCatching {
                        keyboardContentInput?.putInt(
                            "category_id",
                            Integer.parseInt(catID)
                        )
                    }.onFailure {
                        keyboardContentInput?.putString(
                            "category_id",
                            catID
                        )
                    }
                } else {
                    // without a category id the search string is used instead
                    val searchString = deepLinkData.getStringForKey(DeeplinkParam.SEARCH_STRING)
                    if (searchString != null) {
                        keyboardContentInput = Bundle()

                        keyboardContentInput.putString(
                            "search_string",
                            searchString
                        )
                    }
                }
                // Passing -1 together with the bundle leaves the category choice to the bundle
                // contents. Clearing the overlay first means the panel is not opened beneath
                // another view.
                KeyboardSwitcher.getInstance().bobbleKeyboard.toggleContentAfterClearingOverlay(
                    contentType,
                    -1,
                    keyboardContentInput
                )
                true
            }

            else -> false
        }
    }.getOrElse {
        return false
    }
}


/**
 * Returns true as soon as the sub path matches, whether or not the recommendation screen then
 * starts. That start is attempted with the caller's context and source.
 */
fun handleHomeStickersDeeplink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    context: Context
): Boolean {
    return if (deepLinkData.subPath == DeeplinkSubPath.HOME_STICKERS.lowerCaseSubPathName) {
        openContentRecommendationStickers(context, deepLinkHandleSource)
        true
    } else {
        false
    }
}


/**
 * Requests location permission for the focused field of the current keyboard. It returns false
 * when the sub path differs, when no keyboard instance exists, or when the request throws, and the
 * throw is logged.
 */
fun handleAskLocationDeeplink(
    deepLinkData: DeepLinkData,
    context: Context
): Boolean {
    return if (deepLinkData.subPath == DeeplinkSubPath.ASK_LOCATION.lowerCaseSubPathName) {
        val bobbleKeyboard =
            KeyboardSwitcher.getInstance().bobbleKeyboard ?: return false
        val editorInfo = bobbleKeyboard.fieldId
        kotlin.runCatching {
            LocationHelper.requestLocationPermission(
                context,
                "share_location_icon",
                editorInfo,
                true
            )
            true
        }.getOrElse { throwable ->
            BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
            false
        }

    } else {
        false
    }
}


/**
 * Opens the content suggestion drawer with the link's search text, category id, feature category
 * name and all query parameters. It can first fire a separate fallback deep link, and it returns
 * true even when the drawer call fails.
 */
private fun handleOpenSuggestionDrawer(deepLinkData: DeepLinkData): Boolean {
    val otfTxtString: String = deepLinkData.getStringForKey(DeeplinkParam.SEARCH_STRING) ?: ""
    val categoryId: String? = deepLinkData.getStringForKey(DeeplinkParam.CATEGORY_ID)
    val featureCategoryName: String =
        deepLinkData.getStringForKey(DeeplinkParam.FEATURE_CATEGORY_NAME) ?: ""
    // The fallback link is only used by the older animated drawer path below. An empty string
    // means there is no fallback.
    val fallbackDeepLink =
        deepLinkData.getStringForKey(DeeplinkParam.REDIRECTION_FALLBACK_DEEPLINK) ?: ""

    // The fallback is dispatched only when a category id is present and the V3 drawer is switched
    // off. The classic drawer must also be enabled and its animation preference on, a keyboard
    // must exist, and its content drawer must not already be showing.
    if (categoryId != null && !KillSwitchPrefs.getInstance()
            .isContentSuggestionDrawerV3Enabled && KillSwitchPrefs.getInstance()
            .isContentSuggestionDrawerEnabled && ContentPrefs.getInstance()
            .isSuggestionDrawerAnimation
    ) {
        val keyboard = getBobbleKeyboard()
        if (keyboard != null && !keyboard.isContentDrawerShown) {
            if (fallbackDeepLink.isNotEmpty()) {
                // Each fallback dispatch gets a fresh random session id. It runs on the
                // application scope, so it outlives the caller and is handled as coming from the
                // keyboard, with the text TextHolder currently holds.
                val sessionId = UUID.randomUUID().toString()
                BobbleCoreSDK.applicationScope.launch {
                    handleDeepLinkForURL(
                        BobbleApp.getInstance().appContext,
                        DeepLinkData(fallbackDeepLink),
                        DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD),
                        "",
                        sessionId,
                        "",
                        TextHolder.getInstance().getText()
                    )
                }
            }
        }
    }
    // The drawer is shown in every case, after any fallback launch. A non-numeric category id
    // makes toInt throw, which is caught here, printed, and the function still returns true.
    try {
        KeyboardSwitcher.getInstance().bobbleKeyboard
            ?.showContentSuggestionDrawer(
                false,
                otfTxtString,
                AppConstants.suggestionDrawerAutoOpenKey,
                categoryId?.toInt(),
                -1,
                "user",
                featureCategoryName,
                deepLinkData.queryParamsMap
            )
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return true
}


/**
 * Handles links that lead out of the keyboard: a web view, a custom tab or the browser, or
 * launching or installing an app. UTM fields, share message and package name are read once and
 * passed to every branch.
 */
suspend fun handleRedirectionDeeplink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    promptId: String,
    brandId: String,
    otfText: String
): Boolean {
    return kotlin.runCatching {
        val utmMedium = deepLinkData.getStringForKey(DeeplinkParam.UTM_MEDIUM) ?: ""
        val utmSource = deepLinkData.getStringForKey(DeeplinkParam.UTM_SOURCE) ?: ""
        val utmCampaign = deepLinkData.getStringForKey(DeeplinkParam.UTM_CAMPAIGN) ?: ""
        val message = deepLinkData.getStringForKey(DeeplinkParam.SHARE_MESSAGE) ?: ""
        // The height parameter is a whole percentage scaled to a fraction. For example, "60"
        // becomes 0.6; when it is absent, the saved web view height preference is used. A
        // non-numeric value throws, and the outer getOrDefault turns that into false.
        val webViewHeightPercentage =
            deepLinkData.getStringForKey(DeeplinkParam.WEB_VIEW_HEIGHT_PERCENTAGE)?.toFloat()
                ?.div(100) ?: WebViewSearchPrefs.getInstance().webViewHeightPercentage
        val packageName = deepLinkData.getStringForKey(DeeplinkParam.PACKAGE_NAME) ?: ""
        // When the target package is installed, the fixed window percentage replaces the link or
        // preference value.
        val scale =
            if (AppUtils.isPackageInstalled(packageName)) AppConstants.WINDOW_HEIGHT_PERCENTAGE.toFloat() else webViewHeightPercentage
        val subPath = deepLinkData.subPath
        return when (subPath) {
            // A web view opens only for a non-empty destination URL; an empty one returns false.
            DeeplinkSubPath.OPEN_WEB_VIEW.lowerCaseSubPathName -> {
                kotlin.runCatching {
                    val url = deepLinkData.getStringForKey(DeeplinkParam.DESTINATION_URL) ?: ""
                    if (url.isNotEmpty()) {
                        WebSearchUtils.openChromeTabOrWebView(
                            BobbleApp.getInstance(), url, brandId,
                            AnalyticsKeys.webViewKey, scale,
                            utmCampaign, utmSource, utmMedium, promptId, packageName, message
                        )
                        return true
                    }
                    return false
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)
            }

            // An open_type of "chrometab" in any letter case opens a custom tab; any other value
            // waits 300 ms and hands the link to the browser. This branch returns true even when
            // the URL is empty.
            DeeplinkSubPath.OPEN_CHROME_TAB_OR_BROWSER.lowerCaseSubPathName -> {
                kotlin.runCatching {
                    val url = deepLinkData.getStringForKey(DeeplinkParam.DESTINATION_URL) ?: ""
                    val openType = deepLinkData.getStringForKey(DeeplinkParam.OPEN_TYPE) ?: ""
                    if (openType.equals("chrometab", true)) {
                        WebSearchUtils.openChromeTabOrWebView(
                            BobbleApp.getInstance(), url, brandId,
                            AnalyticsKeys.chromeTabKey, scale,
                            utmCampaign, utmSource, utmMedium, promptId, packageName, message
                        )
                    } else {
                        delay(300)
                        WebSearchUtils.openInBrowser(deepLinkData, url)
                    }
                    return true
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)
            }

            // Launches the named package when it is installed, and otherwise opens its Play Store
            // listing. An empty package name returns false.
            DeeplinkSubPath.OPEN_INSTALL_APP.lowerCaseSubPathName -> {
                kotlin.runCatching {
                    if (StringUtils2.isNotNullOrEmpty(packageName)) {
                        if (AppUtils.isPackageInstalled(packageName)) {
                            val launchIntent =
                                InputContentHelper.appContext.packageManager.getLaunchIntentForPackage(
                                    packageName
                                )
                            InputContentHelper.appContext.startActivity(launchIntent)
                        } else {
                            Utils.openPlayStoreListing(
                                packageName,
                                InputContentHelper.appContext
                            )
                        }
                        return true
                    }
                    return false
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)
            }

            else -> {
                return false
            }

        }
    }.getOrDefault(false)
}

/**
 * Shares a custom or assets asset into the current app, and only for links from the keyboard. Both
 * sub paths go to handleCustomAssetShare; its failures are logged and yield false.
 */
suspend fun handleShareMessageDeeplink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    promptId: String,
    brandId: String,
    otfText: String,
    context: Context
): Boolean {

    if (!deepLinkHandleSource.isFromKeyboard()) return false
    val subPath = deepLinkData.subPath
            val isShareAsset =
                subPath == DeeplinkSubPath.SHARE_CUSTOM_ASSET.lowerCaseSubPathName || (subPath == DeeplinkSubPath.SHARE_ASSETS_ASSET.lowerCaseSubPathName)
            return if (isShareAsset) {
                kotlin.runCatching {
                    deepLinkHandleSource.placementLocation
                    handleCustomAssetShare(
                        deepLinkData,
                        promptId,
                        brandId,
                        otfText,
                        context,
                        deepLinkHandleSource
                    )
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)
            } else {
                false
            }
}

/**
 * Opens, shares or downloads stories according to the sub path. Several branches accept an
 * optional screen name that defaults to "app_story_screen" when null.
 */
suspend fun handleStoryDeeplink(
    context: Context,
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    promptId: String,
    brandId: String,
    otfText: String,
    screenName: String? = null
): Boolean {
    val subPath = deepLinkData.subPath
        return when (subPath) {
            DeeplinkSubPath.STORY.lowerCaseSubPathName -> {
                kotlin.runCatching {
                    openStoryFeed(StoryUIController.Source.OTHERS)
                    return true
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)
            }

            // The vertical and icon story branches differ only in the source they report. A
            // missing id defaults to -1, and a non-numeric id throws inside runCatching and gives
            // false.
            DeeplinkSubPath.OPEN_VERTICAL_STORY.lowerCaseSubPathName -> {
                kotlin.runCatching {
                    val id = deepLinkData.getStringForKey(DeeplinkParam.ID) ?: "-1"
                    val searchString = deepLinkData.getStringForKey(DeeplinkParam.SEARCH_STRING)
                    openStoryWithId(StoryUIController.Source.VERTICAL_STORIES, id.toInt(), searchString)
                    return true
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)
            }

            DeeplinkSubPath.OPEN_SOTD_WITH_ID.lowerCaseSubPathName -> {
                kotlin.runCatching {
                    val id = deepLinkData.getStringForKey(DeeplinkParam.ID) ?: "-1"
                    val searchString = deepLinkData.getStringForKey(DeeplinkParam.SEARCH_STRING)
                    openStoryWithId(StoryUIController.Source.ICON, id.toInt(), searchString)
                    return true
                }.onFailure { throwable ->
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
                }.getOrDefault(false)
            }

            // Sharing needs a non-empty raw id in the query map, which is keyed by the lower-case
            // parameter name. A non-numeric id is only logged, and the story screen still opens
            // without a story id.
            DeeplinkSubPath.STORY_SHARE.lowerCaseSubPathName -> {
                val screenName = screenName ?: "app_story_screen"
                val storyBuilder =
                    BobbleStoryUiSDK.getStoryUiController().newBuilder(context)
                        .setScreenName(screenName)
                        .setKeyboardView(deepLinkHandleSource.isFromKeyboard() || deepLinkHandleSource.isFromNotification())
                        .setSource(StoryUIController.Source.SHARE)
                if (!deepLinkData.queryParams[DeeplinkParam.ID.lowerCaseKeyName].isNullOrEmpty()) {
                    try {
                        val storyIdFromDeeplinkData = deepLinkData.getIntegerForKey(DeeplinkParam.ID)
                        storyBuilder.setStoryId(storyIdFromDeeplinkData ?: -1)
                    } catch (nfe: NumberFormatException) {
                        Logger.logTagged("DeepLinkHandler", "Deeplink id to Integer failed")
                    }
                    storyBuilder.startActivity()
                    true
                } else {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log("DeepLinkHandler", "Story share id empty", null))
                    }
                    false
                }
            }

            // Downloading uses -1 when the id cannot be parsed and still asks the download
            // manager. Only a missing or empty id shows the failure toast and returns false.
            DeeplinkSubPath.STORY_DOWNLOAD.lowerCaseSubPathName -> {
                if (!deepLinkData.queryParams[DeeplinkParam.ID.lowerCaseKeyName].isNullOrEmpty()) {
                    var storyIdFromDeeplinkData: Int = -1
                    try {
                        val id = deepLinkData.getIntegerForKey(DeeplinkParam.ID)
                        storyIdFromDeeplinkData = id ?: -1
                    } catch (e: NumberFormatException) {
                        Logger.logTagged("DeepLinkHandler", "Deeplink id to Integer failed")
                    }
                    StoriesDownloadManager.downloadStoryFromId(
                        storyIdFromDeeplinkData,
                        deepLinkHandleSource,
                        screenName ?: "app_story_screen",
                        context
                    )
                    true
                } else {
                    GeneralUtils.showToast(context, context.getString(R.string.story_failed_to_save))
                    false
                }
            }

            // This branch always starts the story screen and returns true. A non-empty id takes
            // priority, with a search string used only when there is no id, and the source
            // placement is passed so the screen knows where the link came from.
            DeeplinkSubPath.STORY_AD_VERTICAL.lowerCaseSubPathName -> {
                val screenName = screenName ?: "app_story_screen"
                val storyBuilder =
                    BobbleStoryUiSDK.getStoryUiController().newBuilder(context)
                        .setScreenName(screenName)
                        .setKeyboardView(deepLinkHandleSource.isFromKeyboard() || deepLinkHandleSource.isFromNotification())
                        .setSource(StoryUIController.Source.VERTICAL_STORY_AD)
                val idStr = deepLinkData.getStringForKey(DeeplinkParam.ID)
                if (!idStr.isNullOrEmpty()) {
                    try {
                        val storyIdFromDeeplinkData = deepLinkData.getIntegerForKey(DeeplinkParam.ID)
                        storyBuilder.setStoryId(storyIdFromDeeplinkData ?: -1)
                    } catch (nfe: NumberFormatException) {
                        Logger.logTagged("DeepLinkHandler", "Deeplink id to Integer failed")
                    }
                } else {
                    val searchString = deepLinkData.getStringForKey(DeeplinkParam.SEARCH_STRING)
                    if (!searchString.isNullOrEmpty()) {
                        storyBuilder.setSearchString(searchString)
                    }
                }
                storyBuilder.setDeepLinkSource(deepLinkHandleSource.getPlacement())
                storyBuilder.startActivity()
                true
            }

            // Follows the download branch's id handling but hands the story to the WhatsApp share
            // path. An empty id returns false without any toast.
            DeeplinkSubPath.STORY_WHATSAPP_SHARE.lowerCaseSubPathName -> {
                if (!deepLinkData.queryParams[DeeplinkParam.ID.lowerCaseKeyName].isNullOrEmpty()) {
                    var storyIdFromDeeplinkData: Int = -1
                    try {
                        val id = deepLinkData.getIntegerForKey(DeeplinkParam.ID)
                        storyIdFromDeeplinkData = id ?: -1
                    } catch (e: NumberFormatException) {
                        Logger.logTagged("DeepLinkHandler", "Deeplink id to Integer failed")
                    }

                    StoriesDownloadManager.shareStoryWhatsapp(
                        storyIdFromDeeplinkData,
                        context,
                        deepLinkHandleSource, screenName ?: "app_story_screen"
                    )
                    true
                } else {
                    false
                }
            }

            else -> {
                return false
            }
        }

}

/**
 * Copies the link's text parameter on a background dispatcher. A missing text returns false before
 * the clipboard is touched.
 */
suspend fun handleClipboardDeepLink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    context: Context
): Boolean {

    return withContext(Dispatchers.Default) {

        val deepLinkTextCoping = deepLinkData.getStringForKey(DeeplinkParam.TEXT) ?: return@withContext false
        copyToClipboard(deepLinkTextCoping, context)
    }
}


/**
 * Starts the head creator on a background dispatcher. Keyboard origin sets the keyboard view flag,
 * and a CRE carousel placement also marks the keyboard deep link. The camera and gallery sub paths
 * preset the starting source, and other sub paths keep the builder's default.
 */
suspend fun handleCreateHeadDeeplink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource
): Boolean {
    return withContext(Dispatchers.Default) {
        val bobbleHeadCreatorBuilder =
            BobbleCoreSDK.getModule(HeadModule::class.java)?.headCreator?.newBuilder(
                BobbleApp.getInstance()
            )
        bobbleHeadCreatorBuilder?.setKeyboardView(deepLinkHandleSource.isFromKeyboard())
        if (deepLinkHandleSource.isFromKeyboard()) {
            val placement = deepLinkHandleSource.placementLocation?.placement
            if (placement == DeepLinkSourcePlacement.CRE_CAROUSEL.placement) {
                bobbleHeadCreatorBuilder?.setKeyboardDeepLink(1)
            }
        }
        when (deepLinkData.subPath) {
            DeeplinkSubPath.CREATE_HEAD_CAMERA.lowerCaseSubPathName -> bobbleHeadCreatorBuilder?.setInitialSource(
                BobbleHeadCreator.InitialSource.CAMERA
            )

            DeeplinkSubPath.CREATE_HEAD_GALLERY.lowerCaseSubPathName -> bobbleHeadCreatorBuilder?.setInitialSource(
                BobbleHeadCreator.InitialSource.GALLERY
            )
        }
        // Only an exception from startActivity turns the result into false.
        try {
            bobbleHeadCreatorBuilder?.startActivity()
            true
        } catch (e: Exception) {
            false
        }
    }
}

/**
 * Shares a link's video and/or asset into the app behind the keyboard, and commits the link's text
 * around the share. The work runs on IO, and each keyboard UI call is moved to Main. It returns
 * false only when TextualUtils reports that sharing is unsupported.
 */
suspend fun handleCustomAssetShare(
    deepLinkData: DeepLinkData,
    promptId: String,
    brandId: String,
    otfText: String,
    context: Context,
    deepLinkHandleSource: DeepLinkHandleSource
): Boolean {
    return withContext(Dispatchers.IO) {
        var didShareSuccessfull = true

        // Input is locked when the link came from the suggestion drawer. This block does not
        // unlock it.
        if (deepLinkHandleSource.placementLocation == DeepLinkSourcePlacement.SUGGESTION_DRAWER) (KeyboardSwitcher.getInstance().bobbleKeyboard.setInputLocked(
            true
        ))

        var shareDesugIntent: Intent?
        val assetPath = deepLinkData.getAssetsPath()
        val videoPathForDeeplink = deepLinkData.getVideoForDeeplink()
        // The video path becomes a FileProvider URI so another app can read it; an empty path
        // means there is no video step.
        val videoUri =
            if (videoPathForDeeplink.isNotEmpty()) UriUtils.getFileProviderUri(context,deepLinkData.getVideoForDeeplink()) else null


        // The share event is logged before any sharing is attempted, so it is recorded even if the
        // share then fails.
        logGenericContentShared(
            otfText,
            brandId,
            promptId,
            deepLinkData,
            assetPath,
            deepLinkHandleSource
        )

        val shareText = deepLinkData.getStringForKey(DeeplinkParam.TEXT) ?: ""
        // In a WhatsApp editor the caption is committed first, then a 100 ms pause lets it land
        // before the video. The video is offered to the editor through the keyboard, and if the
        // editor does not take it, a send intent aimed at the same package is started without
        // clearing the task.
        if (videoUri != null) {
            var packageName = getBobbleKeyboard()?.getCurrentEditorPackageName() ?: ""
            if (WhatsAppPackageChecker.isWhatsAppPackage(packageName)) {
                getBobbleKeyboard()?.onPhoneTextCommitted(shareText)
                delay(100)
            }

            val isUriAdded = getBobbleKeyboard()?.shareContent(videoUri, null) ?: false
            if (!isUriAdded) {
                shareDesugIntent =
                    createShareIntent(listOf(videoUri), shareText)
                shareDesugIntent =
                    setIntentComponentForPackage(
                        context,
                        packageName,
                        shareDesugIntent
                    )

                startDeepLinkActivity(
                    context,
                    deepLinkHandleSource,
                    shareDesugIntent,
                    false
                )
            }
        }


        // With no asset path, only the text is committed together with an enter action, after 300
        // ms on Main. This happens even when a video was just shared above.
        if (assetPath.isEmpty()) {
            if (shareText.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    delay(300)
                    getBobbleKeyboard()?.commitTextWithEnterAction(shareText)
                }
            }
            return@withContext true
        }
        if (TextualUtils.showSharingUnsupported(context)) return@withContext false

        // WebP assets go through the intent path with the text left out, and the text is committed
        // separately afterwards. Other formats commit the text first and pass it with the image.
        val isIntentUsed = assetPath.endsWith(".webp")
        if (!isIntentUsed) {
            withContext(Dispatchers.Main) {
                getBobbleKeyboard()?.onPhoneTextCommitted(shareText)
            }
            delay(100)
        }

        // webp assets are shared without text; the text is committed afterwards
        Utils.shareImage(
            BobbleApp.getInstance(),
            KeyboardSwitcher.getInstance().currentPackageName, if (isIntentUsed) "" else shareText,
            Uri.parse(assetPath), KeyboardSwitcher.getInstance()
        )

        // The 300 ms wait gives the image share time to complete before the trailing text is
        // committed with enter.
        if (isIntentUsed && shareText.isNotEmpty()) {
            delay(300)
            withContext(Dispatchers.Main) {
                getBobbleKeyboard()?.commitTextWithEnterAction(shareText)
            }
        }

        didShareSuccessfull
    }
}

/**
 * Opens the permission screen for the notification permission only. Any other id, or Android 12L
 * and older, where apps do not request notification permission at runtime, returns false.
 */
suspend fun handlePermissionDeeplink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    context: Context
): Boolean {
    return withContext(Dispatchers.IO) {
        val intent = Intent(context, PermissionActivity::class.java)
        if (deepLinkHandleSource.isFromKeyboard()) {
            // When the editor behind the keyboard is this app itself, only NEW_TASK is set, so the
            // task is kept; otherwise the task is cleared. The flags are separate bits, so + gives
            // the same result as a bitwise or.
            intent.flags =
                if (BobbleKeyboardService.currentPackageName == context.packageName) Intent.FLAG_ACTIVITY_NEW_TASK else (Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK)
            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
        }
        when (deepLinkData.queryParams[DeeplinkParam.ID.lowerCaseKeyName]) {
            "notification" -> {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    return@withContext false
                }
                // Arguments are built with the keyboard origin so the permission screen knows how
                // it was reached; a start failure gives false.
                val bundle = PermissionActivity.buildArguments(
                    1,
                    null,
                    deepLinkHandleSource.isFromKeyboard()
                )
                try {
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                    return@withContext true
                } catch (ex: Exception) {
                    return@withContext false
                }
            }
            else -> ""
        }
        false
    }
}

/**
 * Opens the content recommendation screen in sticker mode with a request hint, always in a fresh
 * cleared task. Keyboard-origin intents are adjusted first, and any exception is printed and gives
 * false.
 */
private fun openContentRecommendationStickers(
    context: Context,
    deepLinkHandleSource: DeepLinkHandleSource
): Boolean {
    return kotlin.runCatching {
        val intent = Intent(context, ContentRecommendationViewActivity::class.java).also {
            it.putExtra(
                "intent_coming_from",
                "stickers"
            )
            it.putExtra(
                "feedback_hint_text",
                context.getString(R.string.request_for_new_sticker_or_pack)
            )
            it.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (deepLinkHandleSource.isFromKeyboard()) {
            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
        }
        context.startActivity(intent)
        true
    }.onFailure {
        it.printStackTrace()
    }.getOrDefault(false)
}

/**
 * Requests a user config fetch and reports success at once, without waiting for the fetch result.
 */
fun enableFeatureHints(
    context: Context
): Boolean {
    ApiRequests.fetchUserConfig(context, true)
    return true
}

/**
 * Builds one analytics event for a content share and sends it through the keyboard event logger.
 * Any exception is printed and swallowed, so logging never stops the share.
 */
private fun logGenericContentShared(
    otfText: String,
    brandId: String,
    promptId: String,
    deepLinkData: DeepLinkData,
    contentFileName: String,
    source: DeepLinkHandleSource
) {
    try {
        val jsonObject = JSONObject()
        jsonObject.put(
            "package_name",
            BobbleKeyboardService.currentPackageName
        )

        // The session_id field is filled from the service's current screen name, as the value
        // stands.
        jsonObject.put("session_id", BobbleKeyboardService.currentScreenName)
        jsonObject.put("otf_text", otfText)
        jsonObject.put("brand_campaign_id", brandId)
        jsonObject.put("prompt_id",promptId)
        jsonObject.put("deeplink_id", deepLinkData.deeplinkId)
        jsonObject.put("placement", source.getPlacement())
        // Content type and file name are added only for a non-empty asset path. The prompt_type
        // field marks shares that came from a prompt placement.
        if (StringUtils2.isNotNullOrEmpty(contentFileName)) jsonObject.put(
            "content_type",
            AppUtils.getFileExtension(contentFileName)
        )
        if (contentFileName.isNotEmpty()) {
            jsonObject.put("file_name", AppUtils.getFileNameFromUrl(contentFileName))
        }
        if(source.placementLocation == DeepLinkSourcePlacement.PROMPT)
            jsonObject.put("prompt_type", "contextual_prompt")

        KeyboardEventLogger.getInstance()
            .logEvent(
                "feature", "generic_content_shared", "",
                AnalyticsKeys.kbHomeKey, 1, jsonObject.toString()
            )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * Aims an intent at one package's activity when that package can handle it. The intent is edited
 * in place and returned; without a match or a package manager it comes back unchanged.
 */
fun setIntentComponentForPackage(
    context: Context,
    currentPackageName: String,
    intent: Intent
): Intent {
    val packageManager =
        context.packageManager ?: return intent
    // Among resolvers matching the package name, ignoring case, the last one wins. For example, if
    // com.example.chat offers two send activities, the second one found becomes the explicit
    // component.
    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        .map {
            val activityInfo = it.activityInfo
            ComponentName(
                activityInfo.applicationInfo.packageName,
                activityInfo.name
            )
        }
        .lastOrNull { componentPackageName -> componentPackageName.packageName.equals(
            currentPackageName,
            true
        ) }?.also { intentComponentNameForPackage ->
            intent.component = intentComponentNameForPackage
        }
    return intent
}

/**
 * Opens the story feed in keyboard view under the "kb_prompt" screen name, with the given source.
 */
private fun openStoryFeed(source: StoryUIController.Source) {
    BobbleStoryUiSDK.getStoryUiController().newBuilder(BobbleApp.getInstance())
        .setScreenName("kb_prompt")
        .setKeyboardView(true)
        .setSource(source)
        .startActivity()
}

/**
 * A non-null search string takes priority, and the id is then ignored; only without a search
 * string is the story opened by id.
 */
private fun openStoryWithId(source: StoryUIController.Source, id: Int, searchString:String?) {
    val builder = BobbleStoryUiSDK.getStoryUiController().newBuilder(BobbleApp.getInstance())
        .setScreenName("kb_sotd_icon")
        .setKeyboardView(true)
        .setSource(source)
    if (searchString != null) {
        builder.setSearchString(searchString).startActivity()
    } else {
        builder.setStoryId(id).startActivity()
    }
}

/**
 * Starts an intent, applying keyboard handling and task flags only when isFromKeyboard is set. It
 * returns false if the start throws.
 */
fun startIntentActivity(
    context: Context,
    intent: Intent,
    clearTask: Boolean = true,
    isFromKeyboard: Boolean
): Boolean {

    return kotlin.runCatching {
        if (isFromKeyboard) {
            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
            if (clearTask) {
                // Assigning flags replaces whatever flags the intent already carried, so the
                // intent leaves with exactly these task flags.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        context.startActivity(intent)
        true
    }.getOrDefault(false)
}


/**
 * Works like startIntentActivity, but takes keyboard origin from the deep link source instead of a
 * boolean.
 */
fun startDeepLinkActivity(
    context: Context,
    deepLinkHandleSource: DeepLinkHandleSource,
    intent: Intent,
    clearTask: Boolean
): Boolean {

    return kotlin.runCatching {
        if (deepLinkHandleSource.isFromKeyboard()) {
            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
            if (clearTask) {
                // The flags are assigned, not combined, so they replace any flags set before this
                // point. clearTask chooses whether the target task is cleared or only a new task
                // is required.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        context.startActivity(intent)
        true
    }.getOrDefault(false)
}
