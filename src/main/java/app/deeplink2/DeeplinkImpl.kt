/*
 * Implements the SDK deep-link interface. Each method wraps the URL in a fresh DeepLinkData and
 * hands validation, asset pre-download and opening to that class or to handleDeepLinkForURL, so no
 * state is kept between calls.
 */
package app.deeplink2

import android.content.Context
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.core.deeplink.BobbleDeepLinks
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.DeeplinkInterface
import acid.TextHolder
import app.deeplink.DeepLinkData
import app.deeplink.DeeplinkSubPath
import app.deeplink.DefaultDeepLinks
import app.deeplink.getDeepLinkId
import app.deeplink.handleDeepLinkForURL

class DeeplinkImpl : DeeplinkInterface {

	override fun isCancellableDeeplink(deeplinkUrl: String): Boolean {
		val deeplinkData = DeepLinkData(deeplinkUrl)
		// Returns true only when the parsed sub-path equals the lowercase name of
		// SHARE_CUSTOM_ASSET or SHARE_ASSETS_ASSET. Every other sub-path gives false.
		return deeplinkData.subPath == DeeplinkSubPath.SHARE_CUSTOM_ASSET.lowerCaseSubPathName || deeplinkData.subPath == DeeplinkSubPath.SHARE_ASSETS_ASSET.lowerCaseSubPathName
	}

	override fun isValidDeeplink(deeplink: String): Boolean {
		return DeepLinkData(deeplink).isValid()
	}

	override suspend fun preDownload(deeplinkUrl: String, source: String?) {
		DeepLinkData(deeplinkUrl).apply {
			// Invalid URLs are skipped without any download, and a null source is passed on as an
			// empty string.
			if (isValid()) {
				downloadDeepLinkAssets(source ?: "")
			}
		}
	}

	override suspend fun openDeepLink(context: Context, deepLinkUrl: String, placementString: String, clickId: String) {
		var deeplinkSource = DeepLinkHandleSource(
			sourceType = DeepLinkHandleSourceType.KEYBOARD
		)
		// Any placement other than "smart_suggestion" keeps the plain keyboard source, which has
		// no placement location.
		if (placementString == "smart_suggestion") {
			deeplinkSource = DeepLinkHandleSource(
				sourceType = DeepLinkHandleSourceType.KEYBOARD,
				placementLocation = DeepLinkSourcePlacement.SMART_SUGGESTION
			)
		}
		val deepLinkData = DeepLinkData(deepLinkUrl, clickId, null)
		// Passes the current keyboard package name, or an empty string when it is null, along with
		// the text currently held by TextHolder.
		handleDeepLinkForURL(context, deepLinkData, deeplinkSource, "", BobbleKeyboardService.currentPackageName ?: "", "", TextHolder.getInstance().text)
	}

	override suspend fun openDeepLink(context: Context, deepLinkUrl: String, clickId: String, deeplinkSource: DeepLinkHandleSource): Boolean {
		// Unlike the other overload, this one prints any exception from parsing or handling and
		// returns false. It also leaves the package name and text empty.
		return try {
			val deepLinkData = DeepLinkData(deepLinkUrl, clickId, null)
			handleDeepLinkForURL(context, deepLinkData, deeplinkSource, "", "", "", "")
		} catch (e: Exception) {
			e.printStackTrace()
			false
		}
	}

	override suspend fun getBobbleDeepLinks(): BobbleDeepLinks {
		return DefaultDeepLinks
	}

	override suspend fun getDeeplinkId(deeplinkUrl: String): String {
		// Returns "-1" when getDeepLinkId yields null.
		return getDeepLinkId(deeplinkUrl) ?: "-1"
	}

	override suspend fun preConversion(urlList: List<String>) {

	}
}
