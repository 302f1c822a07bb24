package app.util3

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import app.analytics3.ErrorEventLogger
import com.androidnetworking.error.ANError
import com.quadarix.bobblesdk.core.constants.CommonConstants
import okhttp3.Response
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.OkHttpResponseListener
import java.util.UUID
import javax.net.ssl.HttpsURLConnection

object LinkOpener {

    /**
     * Replaces the click ID placeholder in a URL.
     *
     * @param url The URL containing the placeholder.
     * @param clickId The unique click ID to insert, or null to generate one.
     * @return The modified URL.
     */
    private fun replaceClickId(url: String, clickId: String?): String {
        // A null clickId gets a fresh random UUID, so two calls without an ID put different values
        // into the same URL.
        val currentClickId = clickId ?: UUID.randomUUID().toString()
        // Every occurrence of the placeholder gets the same ID. A URL without the placeholder
        // comes back unchanged.
        return url.replace("__CLICK_ID__", currentClickId)
    }

    /**
     * Finds the specific activity within a target package that can handle a given URL.
     *
     * @param url The URL to be handled.
     * @param context The application context.
     * @param targetPackage The package name to search within.
     * @return An ActivityInfo object if found, otherwise null.
     */
    fun findActivityForPackage(
        url: String,
        context: Context,
        targetPackage: String?
    ): ActivityInfo? {
        try {
            // A null or empty package yields null. That makes launchUrlInPackage hand the URL on
            // without a target activity.
            if (targetPackage.isNullOrEmpty()) {
                return null
            }
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // MATCH_ALL asks the platform not to filter the results, so activities that are not
            // default handlers are included.
            val resolveInfoList =
                context.packageManager.queryIntentActivities(
                    viewIntent,
                    PackageManager.MATCH_ALL
                )
            // The first matching activity in the package is used. Other activities of that package
            // are ignored.
            for (info in resolveInfoList) {
                if (info.activityInfo.packageName == targetPackage) {
                    return info.activityInfo
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Finds the package name of the device's default web browser.
     *
     * @param packageManager The PackageManager instance.
     * @return The package name of the default browser, or null if not found.
     */
    fun findDefaultBrowserPackage(packageManager: PackageManager): String? {
        try {
            val browserIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://")
                )
            val defaultPackage =
                packageManager.resolveActivity(
                    browserIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )?.activityInfo?.packageName
            val resolveInfoList =
                packageManager.queryIntentActivities(
                    browserIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
            if (!defaultPackage.isNullOrEmpty() &&
                resolveInfoList.any { it.activityInfo.packageName == defaultPackage }
            ) {
                return defaultPackage
            }
            for (info in resolveInfoList) {
                if (!info.activityInfo.packageName.isNullOrEmpty()) {
                    return info.activityInfo.packageName
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * List order matters: pickWhatsAppVariant returns the first installed entry.
     */
    private val whatsAppPackages =
        listOf(
            "com.whatsapp",
            "com.gbwhatsapp",
            "com.whatsapp.w4b",
            "com.fmwhatsapp",
            "com.yowhatsapp",
            "com.gbwhatsapp3"
        )

    /**
     * Determines which WhatsApp package to use. It prefers the package already active, otherwise it
     * finds the first installed variant.
     *
     * @param currentPackageName The currently active package.
     * @return The chosen WhatsApp package name, or null if none are installed.
     */
    fun pickWhatsAppVariant(currentPackageName: String): String? {
        // The current package is returned only if it is in the known list. Its installation is not
        // checked here.
        for (package_ in whatsAppPackages) {
            if (package_ == currentPackageName) {
                return package_
            }
        }
        for (package_ in whatsAppPackages) {
            if (AppUtils.isPackageInstalled(package_)) {
                return package_
            }
        }
        return null
    }

    /**
     * Resolves the most appropriate package to handle a given URL from a prioritized list of
     * preferred packages.
     *
     * @param url The URL to be opened.
     * @param defaultPackageFromServer A package name passed from the server as a high-priority preference.
     * @param currentPackage The current package name.
     * @param context The application context.
     * @return The best-fit package name to handle the URL, or null if none can handle it.
     */
    fun resolveTargetPackage(
        url: String?,
        defaultPackageFromServer: String?,
        currentPackage: String,
        context: Context
    ): String? {
        val browsingAppsList = if (url != null) queryBrowsingPackages(context, url) else null
        val whatsAppPackage = pickWhatsAppVariant(currentPackage)

        if (!browsingAppsList.isNullOrEmpty()) {
            val packageManager = context.packageManager
            val defaultBrowserPackage = findDefaultBrowserPackage(packageManager)
            // The checks run in a fixed priority order: server preference, Play Store, WhatsApp
            // variant, current package, the browser found by findDefaultBrowserPackage, Chrome,
            // and finally the first handler. Reordering these changes which app opens links.
            if (defaultPackageFromServer != null && browsingAppsList.contains(defaultPackageFromServer)) {
                return defaultPackageFromServer
            }
            if (browsingAppsList.contains("com.android.vending")) {
                return "com.android.vending"
            }
            if (whatsAppPackage != null && browsingAppsList.contains(whatsAppPackage)) {
                return whatsAppPackage
            }
            if (browsingAppsList.contains(currentPackage)) {
                return currentPackage
            }
            if (defaultBrowserPackage != null && browsingAppsList.contains(defaultBrowserPackage)) {
                return defaultBrowserPackage
            }
            if (browsingAppsList.contains("com.android.chrome")) {
                return "com.android.chrome"
            }
            // When no preferred package can handle the URL, the first entry in the platform's
            // query order wins.
            return browsingAppsList.get(0)
        } else {
            // A null URL, a failed query or no handlers all give null. launchUrlInPackage then has
            // no activity to target.
            return null
        }
    }

    /**
     * Queries the system for a list of apps that can handle a generic intent for a given URL.
     *
     * @param mContext The application context.
     * @param url The URL to check.
     * @return A list of package names that can handle the URL, or null on failure.
     */
    fun queryBrowsingPackages(mContext: Context, url: String): List<String>? {
        try {
            System.currentTimeMillis()
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val list =
                mContext.packageManager.queryIntentActivities(viewIntent, PackageManager.MATCH_ALL)
            // One package with several matching activities appears once per activity, so this list
            // can hold duplicates.
            val result: MutableList<String> = ArrayList(list.size)
            for (resolveInfo in list) {
                result.add(resolveInfo.activityInfo.packageName)
            }
            return result
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Main function to open a URL. It orchestrates click ID replacement, short URL resolution,
     * package selection, and intent launching.
     *
     * @param passedPackageName A high-priority package preference from the server.
     * @param actionType The type of action, used to determine if it's a redirect link.
     * @param urlWithClickIdPlaceHolder The URL that may contain a click ID placeholder.
     * @param currentPackage The current package name.
     * @param context The application context.
     * @param clickId An optional click ID to use in the URL.
     */
    fun openLink(
        passedPackageName: String?,
        actionType: String?,
        urlWithClickIdPlaceHolder: String?,
        currentPackage: String,
        context: Context,
        clickId: String?
    ) {
        if (urlWithClickIdPlaceHolder == null) return

        val initialUrl = replaceClickId(urlWithClickIdPlaceHolder, clickId)
        // This is null when actionType is null, and only true takes the redirect path. For
        // example, "banner_redirect" qualifies but "redirect_banner" does not.
        val isRedirect = actionType?.endsWith("_redirect")

        // An empty URL never takes the asynchronous redirect path. It goes straight to package
        // resolution.
        if (initialUrl.isNotEmpty() && isRedirect == true) {
            // Everything after resolution runs inside the callback, once the response arrives, and
            // uses the resolved URL rather than the short one.
            resolveShortUrl(initialUrl, currentPackage) { longUrl ->
                val targetPackage =
                    resolveTargetPackage(longUrl, passedPackageName, currentPackage, context)
                val activityInfo = findActivityForPackage(longUrl, context, targetPackage)
                launchUrlInPackage(context, longUrl, activityInfo)
            }
        } else {
            val targetPackage =
                resolveTargetPackage(initialUrl, passedPackageName, currentPackage, context)
            val activityInfo = findActivityForPackage(initialUrl, context, targetPackage)
            launchUrlInPackage(context, initialUrl, activityInfo)
        }
    }

    /**
     * Launches a URL in a specific package. If the specific activity is known, it uses that;
     * otherwise, it hands the URL to Utils.openUrlInPackage. If launching fails, it falls back to
     * a generic VIEW intent.
     *
     * @param context The application context.
     * @param url The final URL to open.
     * @param targetActivityInfo The specific activity that can handle the URL, or null.
     */
    fun launchUrlInPackage(context: Context, url: String, targetActivityInfo: ActivityInfo?) {
        try {
            if (targetActivityInfo == null) {
                Utils.openUrlInPackage(null, context, url)
                return
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK is needed because the context may not be an Activity. Without it,
            // startActivity from a non-Activity context throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // An explicit class name sends the intent straight to that activity, without a
            // chooser.
            intent.setClassName(targetActivityInfo.packageName, targetActivityInfo.name)
            context.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // If the explicit launch fails, a plain implicit VIEW intent lets the system pick a
            // handler. A failure there is only printed.
            try {
                val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(fallbackIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Resolves a shortened URL by reading the redirect location of its response. */
    private fun resolveShortUrl(url: String, currentPackage: String, callback: (String) -> Unit) {
        AndroidNetworking.get(url)
            .setPriority(Priority.HIGH)
            .setUserAgent(CommonConstants.CHROME_USER_AGENT)
            .build()
            .getAsOkHttpResponse(
                object :
                    OkHttpResponseListener {
                    // Every path in this listener passes a URL to callback exactly once, except an
                    // exception inside a(). That exception is only logged, so nothing is opened
                    // for that click.
                    override fun onResponse(response: Response?) {
                        try {
                            // Only the codes 300, 301, 302, 303, 307 and 308 lead to the location
                            // lookup. Any other value is logged, and the click goes on with the
                            // unresolved URL.
                            if (response?.code == HttpsURLConnection.HTTP_MOVED_TEMP ||
                                response?.code == HttpsURLConnection.HTTP_MOVED_PERM ||
                                response?.code == HttpsURLConnection.HTTP_MULT_CHOICE ||
                                response?.code == HttpsURLConnection.HTTP_SEE_OTHER ||
                                response?.code == 307 ||
                                response?.code == 308
                            ) {
                                // The lowercase key is tried first, then the capitalised one. If
                                // neither is present the original URL is used, so callback never
                                // receives null.
                                var longUrl = response?.headers?.get("location")
                                if (longUrl == null) {
                                    longUrl = response?.headers?.get("Location")
                                    if (longUrl == null) {
                                        longUrl = url
                                    }
                                }
                                callback(longUrl)
                            } else {
                                ErrorEventLogger.logError(
                                    "kb_home_ad",
                                    currentPackage,
                                    null,
                                    "header code is not matched in short url",
                                    "internal_ads",
                                    "click"
                                )

                                callback(url)
                            }
                        } catch (e: Exception) {
                            ErrorEventLogger.logError(
                                "kb_home_ad",
                                currentPackage,
                                null,
                                e.message ?: "Error in by pass short url",
                                "internal_ads",
                                "click"
                            )
                            e.printStackTrace()
                        } finally {
                            response?.body?.close()
                        }
                    }

                    // On a request error the short URL itself is opened, so the click still goes
                    // somewhere.
                    override fun onError(error: ANError) {
                        callback(url)
                    }
                })
    }
}
