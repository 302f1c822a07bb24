/*
 * Pre-caches web assets by loading a listed page in an off-screen WebView whose interceptor
 * downloads each image, script, stylesheet and font into the app cache directory and records its
 * URL in webCachedAssets. Later, processShouldInterceptRequestCallback serves only those recorded
 * URLs from disk to other WebViews, and trimCacheSize limits the cache to the configured size.
 * Both paths first check the caching flag from webViewCacheConfigSettingsInterface. cacheResources
 * must run for a page before its assets can be served.
 */
package com.quadarix.bobblesdk.core.webViewPreCache

import android.content.Context
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.WebViewCacheConfigSettingsInterface
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.toStringList
import com.quadarix.bobblesdk.core.views.BobbleWebView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.File
import java.io.FileInputStream

/**
 * Resolved from the app controller on first access, so BobbleCoreSDK must be set up before any
 * function here reads it.
 */
val webViewCacheConfigSettingsInterface: WebViewCacheConfigSettingsInterface by lazy {
    BobbleCoreSDK.appController.getWebViewCacheConfigSettingsInterface()
}


/**
 * Matches by substring, not prefix, so an entry anywhere inside urlToCache passes; an empty list
 * always returns false.
 */
private fun checkValidURL(
    urlToCache: String,
    preCacheURLList: List<String>
): Boolean {
    for (preCacheUrl in preCacheURLList) {
        if (urlToCache.contains(preCacheUrl)) {
            return true
        }
    }
    return false
}


/**
 * JavaScript and DOM storage are enabled so the page runs its scripts and requests the same assets
 * it would in a visible view.
 */
private suspend fun initialiseWebView(webView: BobbleWebView) {
    webView.settings.apply {
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        domStorageEnabled = true
        loadsImagesAutomatically = true
        javaScriptEnabled = true
        userAgentString =
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.58 Mobile Safari/537.36"
    }
}

/**
 * Wraps cacheResources in an RxJava Single for callers without coroutines; the work starts on
 * subscription.
 */
fun processCacheResourcesRx(
    context: Context,
    urlToCache: String,
    preCacheURLList: String
) = rxSingle {
    cacheResources(
        context,
        urlToCache,
        preCacheURLList
    )
}

/**
 * Returning null lets the WebView fetch from the network, which happens when caching is off, the
 * URL was never pre-cached, or anything throws.
 */
fun processShouldInterceptRequestCallback(
    request: WebResourceRequest,
    context: Context
): WebResourceResponse? {
    try {
        if (!webViewCacheConfigSettingsInterface.shouldEnableWebViewCaching()) return null
        val requestUrl = request.url.toString()
        if (!webCachedAssets.contains(requestUrl))
            return null
        val fileExtension = request.url.toString().substringAfterLast(".")
        // Not null here, because URLs enter webCachedAssets only after passing the same extension
        // lookup.
        val mimeType = filesExtensionsToMimeTypes[fileExtension]
        // Blocks the calling thread until the download call returns; it uses the same directory
        // and cache key as pre-caching, so both paths share one file store.
        return runBlocking {
            val destination = FileUtil.createDirAndGetPath(context.cacheDir, WEB_ASSETS_DIRECTORY)
            ResourceDownloader.downloadResourcesSuspend(
                requestUrl,
                destination,
                cacheKey = WEB_ASSETS_CACHE_KEY
            ).first
        }
            ?.let {
                val inputStream = FileInputStream(File(it))
                WebResourceResponse(mimeType, "UTF-8", inputStream)
            }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}


/**
 * Converts the configured kilobyte limit to bytes, e.g. 512 KB gives 524288.
 */
suspend fun trimCacheSize(key: String) {
    ResourceDownloader.restrictCacheDir(
        key,
        webViewCacheConfigSettingsInterface.webViewPreCacheMaxSizeInKb * 1024
    )
}

suspend fun cacheResources(
    context: Context,
    urlToCache: String,
    preCacheWebViewURLs: String
) {
    // Runs the config check, directory creation and JSON parsing off the main thread.
    withContext(Dispatchers.IO) {
        if (!(webViewCacheConfigSettingsInterface.shouldEnableWebViewCaching())) return@withContext

        val assetsCacheDestination = FileUtil.createDirAndGetPath(context.cacheDir, WEB_ASSETS_DIRECTORY)

        // Passed to the blocking download in the interceptor; it prints any exception it receives.
        val handler = CoroutineExceptionHandler { _, exception ->
            println("Exception Handled : $exception")
        }

        // Malformed JSON yields an empty list, which makes checkValidURL reject every URL.
        val preCacheURLList: List<String> = try {
            JSONArray(preCacheWebViewURLs).toStringList()
        } catch (e: Exception) {
            e.printStackTrace()
            mutableListOf()
        }

        if (!(checkValidURL(urlToCache, preCacheURLList))) return@withContext

        // The WebView is created and driven on the main thread.
        withContext(Dispatchers.Main) {

            val webView = BobbleWebView(context)

            initialiseWebView(webView)

            webView.loadUrl(urlToCache)

            // Only new URLs with a listed extension are downloaded and served from the local file;
            // everything else goes to the network.
            webView.webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    try {
                        val fileUrl = request.url.toString()
                        // A URL ending in /img/logo.png yields "png", which maps to image/png.
                        val fileExtension = fileUrl.substringAfterLast(".")
                        if (!filesExtensionsToMimeTypes.containsKey(fileExtension) || webCachedAssets.contains(
                                fileUrl
                            )
                        )
                            return null
                        return runBlocking(handler) {
                            ResourceDownloader.downloadResourcesSuspend(
                                fileUrl,
                                assetsCacheDestination,
                                cacheKey = WEB_ASSETS_CACHE_KEY
                            ).first
                        }
                            ?.let {
                                val inputStream = FileInputStream(File(it))
                                // Recorded only after a non-null file path, so
                                // processShouldInterceptRequestCallback serves only URLs whose
                                // download produced a file.
                                webCachedAssets.add(fileUrl)
                                WebResourceResponse(
                                    filesExtensionsToMimeTypes[fileExtension],
                                    "UTF-8",
                                    inputStream
                                )
                            }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    // Posted so the WebView is destroyed after this callback returns, ending this
                    // throwaway view once the page has loaded.
                    view.post { view.destroy() }
                }
            }
        }
    }
}
