/*
 * Routes a deep-link URL to the handler for its path and reports whether handling succeeded.
 * handleDeepLink decodes the URL on the IO dispatcher and wraps it with click and placement ids in
 * DeepLinkData. It then passes that to handleDeepLinkForURL, which dispatches on the main
 * dispatcher, turns any thrown error into false and logs a deeplink_response event for each
 * outcome. The Rx functions expose this flow as a Single.
 */
package app.deeplink

import android.content.Context
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.getPlacement
import com.quadarix.bobblesdk.core.deeplink.isFromKeyboard
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import io.reactivex.Single
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext

/**
 * Null input or a failure building DeepLinkData gives null; the return inside let exits the
 * function directly because let and runCatching are inline.
 */
fun getDeepLinkId(deepLinkUrl: String?): String? {
    return runCatching {
        deepLinkUrl?.let {
            val deeplinkData = DeepLinkData(deeplinkUrl = it)
            // A valid deep link without an id reports "-1"
            return if (deeplinkData.isValid()) {
                deeplinkData.deeplinkId ?: "-1"
            } else null
        }
    }.getOrNull()
}

suspend fun handleDeepLink(
    context: Context,
    deepLinkUrl: String,
    deepLinkHandleSource: DeepLinkHandleSource,
    promptId: String = "",
    packageName: String = "",
    brandId: String = "",
    otfText: String = "",
    clickId: String? = null,
    placementId: String? = null
): Boolean {
    // A + becomes a space and %XX sequences are decoded as UTF-8; a malformed escape throws here,
    // outside handleDeepLinkForURL's runCatching, so it reaches the caller.
    val decodedUrl = withContext(Dispatchers.IO) { URLDecoder.decode(deepLinkUrl, "UTF-8") }
    // promptId, packageName, brandId and otfText are passed positionally, so their order must
    // match handleDeepLinkForURL's parameters.
    return handleDeepLinkForURL(
        context = context,
        deepLinkData = DeepLinkData(decodedUrl, clickId, placementId),
        source = deepLinkHandleSource,
        promptId, packageName, brandId, otfText
    )
}

fun handleDeeplinkRx(
    context: Context,
    deepLinkUrl: String,
    deepLinkHandleSource: DeepLinkHandleSource
): Single<Boolean> {
    // Runs on subscription and emits the result, or an error if decoding throws; prompt fields
    // stay empty and ids stay null.
    return rxSingle {
        handleDeepLink(
            context,
            deepLinkUrl,
            deepLinkHandleSource
        )
    }
}

fun handleDeeplinkRxWithPrompt(
    context: Context,
    deepLinkUrl: String,
    promptId: String,
    packageName: String,
    brandId: String?,
    otfText: String,
    deepLinkHandleSource: DeepLinkHandleSource,
    clickId: String?,
    placementId: String?
): Single<Boolean> {
    // A null brandId becomes an empty string for the non-null parameter.
    return rxSingle {
        handleDeepLink(
            context = context,
            deepLinkUrl = deepLinkUrl,
            deepLinkHandleSource = deepLinkHandleSource,
            promptId = promptId,
            packageName = packageName,
            brandId = brandId.orEmpty(),
            otfText = otfText,
            clickId = clickId,
            placementId = placementId
        )
    }
}

private fun logDeepLinkResponse(
    result: Boolean,
    source: DeepLinkHandleSource,
    deepLinkData: DeepLinkData
) {
    // The response label is success or failure from result; id, path and subpath are read from
    // deepLinkData.
    EventBuilder()
        .withEventName("deeplink_response")
        .withEventAction("feature")
        .withScreenName("kb_response")
        .withSessionId(source.isFromKeyboard())
        .withPackageName(source.isFromKeyboard())
        .addLabelParam("placement", source.getPlacement())
        .addLabelParam("deeplink_id", deepLinkData.deeplinkId)
        .addLabelParam("path", deepLinkData.path)
        .addLabelParam("subpath", deepLinkData.subPath)
        .addLabelParam("response", if (result) "success" else "failure")
        .log()
}

fun reportDeepLinkResponse(
    result: Boolean,
    source: DeepLinkHandleSource,
    deepLinkData: DeepLinkData
) {
    // Public wrapper so callers outside this file can log a response.
    logDeepLinkResponse(result, source, deepLinkData)
}

fun getBobbleKeyboard(): BobbleKeyboardService {
    return KeyboardSwitcher.getInstance().bobbleKeyboard
}

suspend fun handleDeepLinkForURL(
    context: Context,
    deepLinkData: DeepLinkData,
    source: DeepLinkHandleSource,
    promptId: String,
    packageName: String,
    brandId: String,
    otfText: String
) = withContext(Dispatchers.Main) {
    // Wraps the whole dispatch so any handler exception ends as a logged false instead of
    // escaping.
    val result = kotlin.runCatching {
        when {
            // Checked first so an invalid link reaches no handler yet is still reported as a
            // failure. Later branches match case-sensitively against a lowercased path, such as
            // sharemessage.
            deepLinkData.isInvalid() -> false
            deepLinkData.path == DeepLinkFeature.SHARE_MESSAGE.lowercasePath -> handleShareMessageDeeplink(
                deepLinkData = deepLinkData,
                deepLinkHandleSource = source,
                promptId, brandId, otfText, context
            )

            deepLinkData.path == DeepLinkFeature.CREATE_HEAD.lowercasePath -> handleCreateHeadDeeplink(
                deepLinkData,
                source
            )

            deepLinkData.path == DeepLinkFeature.FEATURE.lowercasePath -> {
                // Suspends for 500 ms on the main dispatcher, without blocking it, before the
                // content handler runs.
                delay(500)
                handleContentDeeplink(
                    deepLinkData = deepLinkData,
                    deepLinkHandleSource = source,
                    promptId, brandId, otfText
                )
            }

            deepLinkData.path == DeepLinkFeature.STORY.lowercasePath -> handleStoryDeeplink(
                context,
                deepLinkData = deepLinkData,
                deepLinkHandleSource = source,
                promptId, brandId, otfText
            )

            deepLinkData.path == DeepLinkFeature.REDIRECTION.lowercasePath -> {
                handleRedirectionDeeplink(
                    deepLinkData,
                    deepLinkHandleSource = source,
                    promptId, brandId, otfText
                )
            }

            deepLinkData.path == DeepLinkFeature.CLIPBOARD.lowercasePath -> {
                handleClipboardDeepLink(deepLinkData, source, context)
            }

            deepLinkData.path == DeepLinkFeature.TRIGGER_CONFIG_API.lowercasePath -> enableFeatureHints(
                context
            )

            deepLinkData.path == DeepLinkFeature.ASK_PERMISSION.lowercasePath -> {
                handlePermissionDeeplink(deepLinkData, source, context)
            }

            deepLinkData.path == DeepLinkFeature.HOME.lowercasePath -> {
                handleHomeStickersDeeplink(deepLinkData, source, context)
            }

            deepLinkData.path == DeepLinkFeature.LOCATION.lowercasePath -> {
                handleAskLocationDeeplink(deepLinkData, context)
            }

            else -> {
                // An unmatched path gives false and is reported like any other failure.
                false
            }
        }
    }

    result.onFailure { throwable ->
        BobbleCoreSDK.appController.logException("DeepLinkHandler", throwable)
    }

    // An exception maps to false, so callers see only true or false.
    val actionResult = result.getOrDefault(false)
    // Runs for every outcome, so each attempt logs exactly one deeplink_response event.
    reportDeepLinkResponse(actionResult, source, deepLinkData)

    return@withContext actionResult
}
