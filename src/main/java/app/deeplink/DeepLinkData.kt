/*
 * Turns a deeplink string into a lowercased path, a sub-path and query parameters, with click and
 * placement placeholders filled in. Callers check the link with isValid and read typed values with
 * the key getters. The suspend methods choose share images or videos from the URL lists in the
 * parameters and download them into deepLinkAssetResourceDirectory. downloadDeepLinkAssets fetches
 * every listed asset in the background, using the same directory and cache options.
 */
package app.deeplink

import android.net.Uri
import app.deeplink.DeeplinkParam.DEEPLINK_ID
import app.deeplink.DeeplinkParam.SHARE_MESSAGE_IMAGE_GIF_URLS
import app.deeplink.DeeplinkParam.SHARE_MESSAGE_IMAGE_PNG_URLS
import app.deeplink.DeeplinkParam.SHARE_MESSAGE_IMAGE_WEBP_URLS
import app.deeplink.DeeplinkParam.SHARE_MESSAGE_VIDEO_URLS
import app.deeplink.DeeplinkSubPath.SHARE_ASSETS_ASSET
import app.deeplink.DeeplinkSubPath.SHARE_CUSTOM_ASSET
import app.util3.AppUtils
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.isFromKeyboard
import com.quadarix.bobblesdk.core.deeplink.placement
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.getQueryParamsMap
import com.quadarix.bobblesdk.core.utils.getSubPath
import com.quadarix.bobblesdk.core.utils.getUriPath
import com.quadarix.bobblesdk.core.utils.urlDecodeAndGetCommaSeparatedValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Every derived property is computed once at construction, except queryParamsMap, which is re-read
 * from the URI on each access.
 */
data class DeepLinkData(
    private val deeplinkUrl: String,
    private val clickId: String? = null,
    private val placementId: String?,
    val deepLinkHandleSource: DeepLinkHandleSource? = null
) {
    /**
     * Builds the object from a bare link string, with no click id, placement id or handle source.
     */
    constructor(deeplinkUrl: String) : this(deeplinkUrl, null, null, null)

    /**
     * The fixed base gives the parser a scheme and host, so the deeplink text lands in the URI
     * path and query.
     */
    private val uri: Uri = Uri.parse("https://api.keyboard.example/$deeplinkUrl")
    private val scheme = uri.scheme
    /**
     * The path is lowercased before placeholders are replaced, so the substituted ids keep their
     * own case.
     */
    val path: String = Tracker.applyPlaceholders(uri.getUriPath().lowercase(), clickId, placementId)
    val queryParamsMap: Map<String, String>
        get() = uri.getQueryParamsMap()
    val subPath: String = Tracker.applyPlaceholders(uri.getSubPath().lowercase(), clickId, placementId)
    /**
     * Keys are lowercased so lookups by lowerCaseKeyName ignore case. If two keys differ only in
     * case, mapKeys keeps the later entry.
     */
    val queryParams: Map<String, String> = queryParamsMap
        .mapKeys { it.key.lowercase() }
        .mapValues { Tracker.applyPlaceholders(it.value, clickId, placementId) }
    /**
     * This must stay below queryParams. Declared earlier, it would read an uninitialized map, and
     * the runCatching in getStringForKey would quietly give null.
     */
    val deeplinkId: String? = getStringForKey(DEEPLINK_ID)

    /**
     * A link with no sub-path only needs a known feature path. With a sub-path, the pair must also
     * pass isSupportedDeeplink.
     */
    fun isValid(): Boolean {
        return path.isNotEmpty() && isKnownFeaturePath(path) &&
            (subPath.isEmpty() || isSupportedDeeplink(path, subPath))
    }

    fun isInvalid(): Boolean = !isValid()

    /**
     * WebP URLs are used first, but only when the keyboard reports the "image/webp.wasticker"
     * type. Otherwise GIF and PNG URLs are pooled, and WebP comes back as a last resort. For
     * example, with no WebP support, no GIF or PNG and two WebP URLs, it picks one of those two.
     * The result is a local path, or "" if no URL exists or the download gives no path.
     */
    suspend fun getAssetsPath(): String {
        val supportedFormats = KeyboardSwitcher.getInstance().supportedMimeTypes()
        val list = mutableListOf<String>()
        val listWebp = getUrlsForKey(SHARE_MESSAGE_IMAGE_WEBP_URLS)
        if (supportedFormats != null &&
            supportedFormats.contains("image/webp.wasticker")
        ) {
            if (listWebp.isNotEmpty()) {
                list.addAll(listWebp)
            }
        }
        if (list.isEmpty()) {
            val listGif = getUrlsForKey(SHARE_MESSAGE_IMAGE_GIF_URLS)
            if (listGif.isNotEmpty()) {
                list.addAll(listGif)
            }
            val listPng = getUrlsForKey(SHARE_MESSAGE_IMAGE_PNG_URLS)
            if (listPng.isNotEmpty()) {
                list.addAll(listPng)
            }
        }
        if (list.isEmpty()) {
            if (listWebp.isNotEmpty()) {
                list.addAll(listWebp)
            }
        }
        return if (list.isEmpty()) ""
        else {
            val randomAsset =
                AppUtils.getRandomElement(ArrayList(list))
            ResourceDownloader.downloadResourcesSuspend(
                url = randomAsset,
                destDir = deepLinkAssetResourceDirectory,
                timeoutInMillis = 0L,
                checkCache = true,
                cacheKey = "CRC32_da046726"
            ).first ?: ""
        }
    }

    /**
     * Downloads every listed video, then returns one local path at random, or "" if none was
     * listed or none succeeded.
     */
    suspend fun getVideoForDeeplink(): String {
        val listVideos = getUrlsForKey(SHARE_MESSAGE_VIDEO_URLS)
        return if (listVideos.isNotEmpty()) {
            val listOfVideoPaths = getVideoDeeplink(listVideos)
            listOfVideoPaths.randomOrNull() ?: ""
        } else {
            ""
        }
    }

    /**
     * A missing key, or any exception while decoding and splitting, gives an empty list.
     */
    fun getUrlsForKey(key: DeeplinkParam): List<String> {
        return runCatching {
            this.queryParams[key.lowerCaseKeyName]
                ?.urlDecodeAndGetCommaSeparatedValues().orEmpty()
        }.getOrDefault(emptyList())
    }

    /**
     * Returns the value with placeholders applied, or null when the key is absent.
     */
    fun getStringForKey(key: DeeplinkParam): String? {
        return runCatching { this.queryParams[key.lowerCaseKeyName] }.getOrNull()
    }

    /**
     * Gives null both when the key is absent and when the value is not an integer: "12" gives 12,
     * "abc" gives null.
     */
    fun getIntegerForKey(key: DeeplinkParam): Int? {
        return this.queryParams[key.lowerCaseKeyName]?.let { runCatching { it.toInt() }.getOrNull() }
    }

    /**
     * This function downloads multiple videos from a list of video URLs.
     *
     * @param videoUrls A list of video URLs.
     * @return A list of downloaded video paths.
     */
    private suspend fun getVideoDeeplink(videoUrls: List<String>): List<String> = withContext(
        Dispatchers.IO
    ) {
        // Downloads run one after another on the IO dispatcher, so the paths keep the URL order
        // minus any failures.
        val listOfVideoPaths = mutableListOf<String>()
        videoUrls.forEach { path ->
                val id = UUID.randomUUID().toString() // generate unique id for every request
                // "-1", "deeplink" and true are the logged defaults when there is no deeplink id
                // or no handle source.
                val deepLink = this@DeepLinkData.deeplinkId?: "-1"
                val placement = deepLinkHandleSource?.placementLocation?.placement?: "deeplink"
                val fromKeyboard = deepLinkHandleSource?.let {
                    it.isFromKeyboard()
                }?: true

                // The initiated and result logs share the same random id, so the two events for
                // one download can be paired.
                logDownloadInitiated(id, deepLink, placement, fromKeyboard)
                val result = ResourceDownloader.downloadResourceSuspendAndGetResult(
                    url = path,
                    destDir = deepLinkAssetResourceDirectory,
                    timeoutInMillis = 0L,
                    checkCache = true,
                    cacheKey = "CRC32_da046726"
                )

                // Log download result
                var success = false
                var isFromInternet: Boolean = false
                // On success the source flag comes from the result and no error is logged. On
                // failure the exception message is logged instead.
                val errorMsg = if (result.isSuccess) {
                    success = true
                    isFromInternet = result.getOrNull()?.isFromInternet ?: false
                    null
                }else{
                    (result.value as BobbleResult.Failure).exception.message
                }

                // Extract path
                val downloadPath = result.getOrNull()?.path
                logDownloadResultReceived(
                    id,
                    deepLink,
                    placement,
                    fromKeyboard,
                    success,
                    errorMsg,
                    isFromInternet
                )
                // A failed download adds nothing, so the list can be shorter than videoUrls.
                downloadPath?.let {
                    listOfVideoPaths.add(it)
                }
        }
        return@withContext listOfVideoPaths
    }

    /**
     * Starts a background job and returns its Job, so callers can join or cancel it. The download
     * results themselves are discarded.
     */
    fun downloadDeepLinkAssets(gender: String): Job = BobbleCoreSDK.applicationScope.launch(Dispatchers.IO) {
        // Only the custom-asset and assets share sub-paths prefetch anything. Any other link ends
        // the job at once.
        if (subPath != SHARE_CUSTOM_ASSET.lowerCaseSubPathName && subPath != SHARE_ASSETS_ASSET
                .lowerCaseSubPathName) {
            return@launch
        }
        val listPng = getUrlsForKey(SHARE_MESSAGE_IMAGE_PNG_URLS)
        val listWebp = getUrlsForKey(SHARE_MESSAGE_IMAGE_WEBP_URLS)
        val listGif = getUrlsForKey(SHARE_MESSAGE_IMAGE_GIF_URLS)
        val listVideos = getUrlsForKey(SHARE_MESSAGE_VIDEO_URLS)

        // Each download finishes before the next starts, in the order PNG, video, WebP, GIF. The
        // cache options match getAssetsPath.
        listPng.forEach {
            ResourceDownloader.downloadResourcesSuspend(
                url = it,
                destDir = deepLinkAssetResourceDirectory,
                timeoutInMillis = 0L,
                checkCache = true,
                cacheKey = "CRC32_da046726"
            )
        }
        listVideos.forEach {
            // Videos are skipped for the generic variant
            if (gender == "generic") {
                // This return ends only the current lambda call, like continue, so "generic" skips
                // every video while the other lists still download.
                return@forEach
            }
            ResourceDownloader.downloadResourcesSuspend(
                url = it,
                destDir = deepLinkAssetResourceDirectory,
                timeoutInMillis = 0L,
                checkCache = true,
                cacheKey = "CRC32_da046726"
            )
        }
        listWebp.forEach {
            ResourceDownloader.downloadResourcesSuspend(
                url = it,
                destDir = deepLinkAssetResourceDirectory,
                timeoutInMillis = 0L,
                checkCache = true,
                cacheKey = "CRC32_da046726"
            )
        }
        listGif.forEach {
            ResourceDownloader.downloadResourcesSuspend(
                url = it,
                destDir = deepLinkAssetResourceDirectory,
                timeoutInMillis = 0L,
                checkCache = true,
                cacheKey = "CRC32_da046726"
            )
        }
    }
}
