/*
 * Helpers for suggested ad items. They clean and compare ad titles against typed search text, size
 * icons and labels, map an app-type string to an OpenTarget, and launch targets: Play Store, a
 * contact, a URL, a loader activity or a WhatsApp contact. The launch helpers try a specific
 * package or intent first, fall back to a broader intent where one is coded, and swallow or log
 * the failures. Both search matchers normalize each side through removeNonAlphanumeric and then
 * trimPunctuation before comparing. Package checks and several launches go through
 * DirectAdsSDK.applicationContext rather than the passed context.
 */
package ads.velvitec

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import app.cardtypes.OpenTarget
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.presentation.DynamicLoaderActivity
import ads2.AdsApiProvider
import ads.config.IconSizeConfig
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

/**
 * Every "__CLICK_ID__" occurrence gets the same id. A null clickId produces a fresh random UUID,
 * so two calls with null differ. For example, "x?c=__CLICK_ID__" with "abc" gives "x?c=abc".
 */
fun String.replaceClickId(clickId: String?): String {
    val finalClickId = clickId ?: UUID.randomUUID().toString()
    return this.replace("__CLICK_ID__", finalClickId)
}

/**
 * Splits on single spaces, so runs of spaces survive as empty words. Each word is lowercased in
 * the root locale, then its first letter is title-cased in the default locale: "hELLO wORLD"
 * becomes "Hello World".
 */
fun String.capitalizeWords(): String {
    return this.split(" ").joinToString(" ") {
        it.lowercase(Locale.ROOT)
            .replaceFirstChar { char ->
                if (char.isLowerCase()) char.titlecase(
                    Locale.getDefault()
                ) else char.toString()
            }
    }
}

/**
 * Sets a square size in pixels by mutating the view's existing layout params, so the view must
 * already have them.
 */
fun setIconSize(dp: Int, imageView: ImageView, context: Context) {
    val size = ViewUtil.dpToPx(dp, context)
    imageView.layoutParams.width = size
    imageView.layoutParams.height = size
    imageView.requestLayout()
}

/**
 * The iconSize from the config becomes the square pixel size of the image. The barrierMargin in
 * pixels goes to whichever barriers are non-null. The textSize is applied in sp units to the
 * optional label.
 */
fun applyIconSizeSuggestion(
    context: Context,
    iconSizeVelviTec: IconSizeConfig,
    subType: ImageView,
    view: TextView?,
    barrier: Barrier?,
    secondBarrier: Barrier?
) {
    val cta = ViewUtil.dpToPx(iconSizeVelviTec.iconSize, context)
    val icon = ViewUtil.dpToPx(iconSizeVelviTec.barrierMargin, context)
    subType.layoutParams.height = cta
    subType.layoutParams.width = cta
    view?.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconSizeVelviTec.textSize)
    barrier?.setMargin(icon)
    secondBarrier?.setMargin(icon)
}

/**
 * Comparison is case-insensitive because both sides are lowercased. A null or unrecognized appType
 * gives null. "appStore" maps to PLAY_STORE only when the package is com.android.vending, so
 * ("AppStore", "com.android.vending") gives PLAY_STORE and any other package gives APP_STORE.
 */
fun getStoreType(appType: String?, packageName: String): OpenTarget? {
    if (appType == null) {
        return null
    }

    return when {
        appType.lowercase() == "appStore".lowercase() -> {
            if (packageName.lowercase() == "com.android.vending".lowercase()) OpenTarget.PLAY_STORE else OpenTarget.APP_STORE
        }
        appType.lowercase() == "playStore".lowercase() -> OpenTarget.PLAY_STORE
        appType.lowercase() == "launcher".lowercase() -> OpenTarget.LAUNCHER
        appType.lowercase() == "contacts".lowercase() -> OpenTarget.CONTACT
        appType.lowercase() == "browser".lowercase() -> OpenTarget.BROWSER
        else -> null
    }
}


/**
 * The non-greedy match removes each <...> span separately, so "<b>Hi</b>" becomes "Hi". Because
 * "." does not match newlines, a tag split across lines is left in place.
 */
fun String.stripHtmlTags(): String {
    return this.replace(Regex("<.*?>"), "")
}

/**
 * The JvmName is needed because this extension and the top-level function below would both compile
 * to static methods taking one String.
 */
@JvmName("trimAfterSeparatorExt")
fun String.trimAfterSeparator(): String = trimAfterSeparator(this)

/**
 * The separators are hyphen, backslash, pipe and colon. Text before the first one is kept without
 * trimming, so "Foo - Bar" gives "Foo " with a trailing space. A leading separator gives "", and
 * no separator returns the input unchanged.
 */
fun trimAfterSeparator(name: String): String {
    val separators = Pattern.compile("[-\\\\|:]")
    val matcher = separators.matcher(name)
    if (matcher.find()) {
        return name.subSequence(0, matcher.start()).toString()
    } else {
        return name
    }
}

/**
 * Returns the dimension in pixels from the app resources, or 0f for any failure, including a
 * missing resource id.
 */
fun getDimensionFloat(resId: Int): Float {
    return try {
        BobbleCoreSDK.applicationContext.resources.getDimension(resId)
    } catch (e: Throwable) {
        0f
    }
}

/**
 * A currentPackageName found in the known WhatsApp list is returned at once. Otherwise the first
 * listed package that is installed wins, in list order. A null input returns null without checking
 * installs.
 */
fun findInstalledPackage(currentPackageName: String?): String? {
    if (currentPackageName == null) {
        return null
    }
    for (knownPackage in WhatsAppPackages.whatsAppPackages) {
        if (knownPackage == currentPackageName) {
            return knownPackage
        }
    }
    for (knownPackage in WhatsAppPackages.whatsAppPackages) {
        if (isPackageInstalled(knownPackage)) {
            return knownPackage
        }
    }
    return null
}

/**
 * Matching is exact and case-sensitive. Any other value falls back to
 * HIGH_CONFIDENCE_WITH_GENERIC.
 */
fun parseConfidenceMode(value: String): CtaDisplayMode {
    return when (value) {
        "only_high_confidence" -> CtaDisplayMode.ONLY_HIGH_CONFIDENCE
        "high_confidence_with_generic" -> CtaDisplayMode.HIGH_CONFIDENCE_WITH_GENERIC
        "all_high" -> CtaDisplayMode.ALL_HIGH
        "all_generic" -> CtaDisplayMode.ALL_GENERIC
        "disable_cta" -> CtaDisplayMode.DISABLE_CTA
        else -> CtaDisplayMode.HIGH_CONFIDENCE_WITH_GENERIC
    }
}

@JvmName("trimPunctuationExt")
fun String.trimPunctuation(): String = trimPunctuation(this)

/**
 * Only when the text starts with a zero-width space are all of them removed, including inner ones.
 * Then control characters and spaces are trimmed from both ends, and finally one leading run and
 * one trailing run of the listed punctuation are cut. For example, "  ...Hello!! " becomes
 * "Hello". Whitespace exposed by the punctuation cut is not trimmed again, so "!! Hi" gives " Hi".
 */
fun trimPunctuation(text: String): String {
    var str = text

    if (str.isNotEmpty()) {
        if (str.toCharArray()[0].toString() == "\u200b") { // strip zero-width spaces
            str = str.replace("\u200b", "")
        }
    }

    var start = 0
    var end = str.length - 1

    // The start <= end bound makes an all-blank string end up empty. An empty string has end = -1,
    // so substring(0, 0) returns "".
    while (start <= end && str[start].code <= ' '.code) {
        start++
    }
    while (end >= start && str[end].code <= ' '.code) {
        end--
    }

    str = str.substring(start, end + 1)

    var cleaned = TextUtil.toSafeRegex("^[!@#\$%^&*()\\-_=+\\[\\]{}|;:'\",<.>/?`~]+").replace(str, "")
    cleaned = TextUtil.toSafeRegex("[!@#\$%^&*()\\-_=+\\[\\]{}|;:'\",<.>/?`~]+\$").replace(cleaned, "")
    return cleaned
}

/**
 * Reports the default display's height in pixels as filled in by getMetrics.
 */
fun getScreenHeight(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val metrics = DisplayMetrics()
    display.getMetrics(metrics)
    return metrics.heightPixels
}

/**
 * Same lookup as getScreenHeight, returning the width in pixels.
 */
fun getScreenWidth(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val metrics = DisplayMetrics()
    display.getMetrics(metrics)
    return metrics.widthPixels
}

/**
 * Starts as true and flips only on NameNotFoundException. Any other exception propagates to the
 * caller.
 */
fun  isPackageInstalled(uri: String?): Boolean {
    val pm: PackageManager = DirectAdsSDK.applicationContext.packageManager
    var found = true
    try {
        pm.getPackageInfo(uri!!, PackageManager.GET_ACTIVITIES)
    } catch (e: PackageManager.NameNotFoundException) {
        found = false
    }
    return found
}

/**
 * A null packageName leaves storeType null and returns true. Only an appType that getStoreType
 * maps to BROWSER gives false, for example ("browser", "x").
 */
fun isNotBrowserStore(appType: String?, packageName: String?): Boolean {
    var storeType: OpenTarget? = null
    if (packageName != null) {
        storeType = getStoreType(appType, packageName)
    }
    return (storeType != OpenTarget.BROWSER)
}

@JvmName("containsSearchPhraseExt")
fun String.containsSearchPhrase(search: String): Boolean = containsSearchPhrase(this, search)

/**
 * Builds every word suffix of the normalized title and checks whether any of them starts with the
 * normalized search, ignoring case. So the search must match from a word boundary. With the title
 * "Super Mario Run", "mar" matches "Mario Run", but "rio" matches nothing. An empty normalized
 * search matches any title.
 */
fun containsSearchPhrase(adTitle: String, search: String): Boolean {
    val trimmedTitle = trimPunctuation(adTitle.removeNonAlphanumeric())

    val titleWords = trimmedTitle.split(" ") ?: emptyList()

    val slidingWindows = mutableListOf<String>()
    for (i in titleWords.indices) {
        val subList = titleWords.subList(i, titleWords.size)
        slidingWindows.add(subList.joinToString(" "))
    }

    return slidingWindows.any { it.startsWith(trimPunctuation(search.removeNonAlphanumeric()), true) }
}

/**
 * Unlike containsSearchPhrase, this needs the whole normalized title to equal the whole normalized
 * search, ignoring case.
 */
fun matchesSearchTitle(adTitle: String, search: String): Boolean {
    return trimPunctuation(adTitle.removeNonAlphanumeric()).equals(trimPunctuation(search.removeNonAlphanumeric()), true)
}

/**
 * The market intent is pinned to the Play Store package. It adds CLEAR_TASK plus NEW_TASK when the
 * app is in the foreground and only NEW_TASK otherwise. Any exception switches to the web details
 * URL, which has no package or flags set, and a second failure is swallowed.
 */
fun openPlayStore(appPackageName: String, context: Context) {
    try {
        val playStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
        if (DirectAdsSDK.adsAppInterface.isAppInForeground()) {
            playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }else {
            playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        playStoreIntent.setPackage("com.android.vending")
        context.startActivity(playStoreIntent)
    } catch (e: Exception) {
        try {
            val webPlayStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
            context.startActivity(webPlayStoreIntent)
        } catch (ex: Exception) {
            ex.fillInStackTrace()
        }
    }
}

/**
 * The contact id is appended to the Contacts content URI. The first package reported by
 * getHandlingPackages is pinned. A null or empty list leaves the package null so the system picks.
 * The launch uses the SDK application context, while mContext is used only for the package lookup.
 */
fun openContact(contactID: String, mContext: Context) {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactID)
        intent.data = uri

        val contactAppPackages = UrlIntentHelper.getHandlingPackages(mContext, uri)

        val selectedContactApp: String? = if (contactAppPackages == null || contactAppPackages.isEmpty()) {
            null
        } else {
            contactAppPackages[0]
        }

        intent.setPackage(selectedContactApp)

        DirectAdsSDK.applicationContext.startActivity(intent)
    } catch (e: Exception) {
        e.fillInStackTrace()
    }
}

/**
 * A null url returns without doing anything. The click id is substituted first. A non-empty URL
 * whose redirectType contains "one_hop" goes to the loader activity. Otherwise UrlIntentHelper
 * chooses a package, resolves an activity in it and launches, in that order.
 */
fun openVelviTec(
    urlWithMacros: String?,
    redirectType: String?,
    url: String?,
    currentPackage: String,
    context: Context,
    clickId: String?
) {
    val finalUrl = url?.replaceClickId(clickId) ?: return
    if (finalUrl.isNotEmpty() && redirectType?.contains("one_hop") == true) {
        openDynamicLoader(context, finalUrl, urlWithMacros, currentPackage)
    } else {
        val packageSelectedByAmm = UrlIntentHelper.choosePackageForLaunch(finalUrl, urlWithMacros, currentPackage, context)
        val targetPackage = UrlIntentHelper.resolveActivityInPackage(finalUrl, context, packageSelectedByAmm)
        UrlIntentHelper.launchUrl(context, finalUrl, targetPackage)
    }
}

/**
 * A null url is a no-op, and a null packageName lets the system choose. If the pinned package has
 * no matching activity, the same intent is retried unpinned. Other errors are only logged.
 */
fun openUrlWithPackage(packageName: String?, context: Context, url: String?) {
    url ?: return
    try {
        val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        urlIntent.setPackage(packageName)
        try {
            context.startActivity(urlIntent)
        } catch (e: ActivityNotFoundException) {
            urlIntent.setPackage(null)
            context.startActivity(urlIntent)
        }
    } catch (e: Exception) {
        BLog.printStackTrace(e)
    }
}

/**
 * The flags are the reverse of openPlayStore: NEW_TASK alone in the foreground, and CLEAR_TASK
 * plus NEW_TASK in the background. The three strings are nested in one Bundle under the
 * "dynamic_loader" key rather than put on the intent directly.
 */
private fun openDynamicLoader(
    context: Context,
    url: String,
    preferredPackageName: String?,
    currentPackageName: String
) {
    try {
        val intent = Intent(context, DynamicLoaderActivity::class.java)
        if (DirectAdsSDK.adsAppInterface.isAppInForeground()) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }

        val extras = Bundle().apply {
            putString("url_with_macros", url)
            putString("preferred_package_name", preferredPackageName)
            putString("current_package_name", currentPackageName)
        }
        intent.putExtra("dynamic_loader", extras)
        context.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Keeps only ASCII letters, digits and spaces, so accented letters, tabs and hyphens vanish:
 * "Café-Bar!" becomes "CafBar".
 */
fun String.removeNonAlphanumeric(): String {
    return TextUtil.toSafeRegex("[^A-Za-z0-9 ]").replace(this, "")
}

// Requests the url and reports the redirect target from the Location header, or the url itself
fun resolveRedirect(url: String, success: (String?) -> Unit) {
    // The request runs on the io scheduler, and the callback is delivered on the main scheduler.
    AdsApiProvider.fetchPage(url).subscribeOn(BobbleSchedulers.io()).observeOn(BobbleSchedulers.main())
        .subscribe(object : SingleObserver<Response<Unit>> {
            // The Disposable is not stored, so nothing here can cancel the request.
            override fun onSubscribe(d: Disposable) {

            }

            // For the listed 3xx codes, the Location header is returned, or the original url when
            // the header is absent. Every other status, 200 included, returns the original url.
            override fun onSuccess(t: Response<Unit>) {
                when (t.code()) {
                    301,302,307,308,303,300 -> {
                        val redirectUrl = t.headers()["location"]
                            ?: t.headers()["Location"] ?: url
                        success.invoke(redirectUrl)
                    }
                    else -> {
                        success.invoke(url)
                    }
                }
            }

            // The failure is logged and the callback still fires with the original url, so the
            // caller gets one callback on both success and error.
            override fun onError(e: Throwable) {
                BobbleCoreSDK.appController.logException("Network call failed: message", e)
                success.invoke(url)
            }
        })
}

/**
 * A lowercase-uppercase pair becomes "a_B" through groups 1 and 2. A whitespace run matches the
 * other alternative, so both groups are empty and it becomes "_". For example, "helloWorld Test "
 * gives "hello_world_test" after lowercasing and trimming trailing underscores. "HTTPServer" has
 * no such pair and gives "httpserver".
 */
fun String.toSnakeCase(): String {
    return replace("([a-z])([A-Z])|\\s+".toRegex(), "$1_$2")
        .lowercase()
        .trimEnd('_')
}


/**
 * The query runs on the IO dispatcher. It matches Data rows whose MIME type is built from
 * packageName and whose display name equals displayName exactly. The loop keeps the last row's
 * _ID, so among duplicates the last one wins. That id is appended to the Data URI, not the
 * Contacts URI. If the query fails or finds nothing, nothing is launched.
 */
suspend fun openWhatsAppContacts(displayName: String, packageName: String) {
    withContext(Dispatchers.IO) {
        var contactId: Long? = null
        try {
            val uri = ContactsContract.Data.CONTENT_URI
            val projection = arrayOf(
                ContactsContract.Data._ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE
            )
            val selection = "${ContactsContract.Data.MIMETYPE} = ? AND ${ContactsContract.Data.DISPLAY_NAME} = ?"
            val selectionArgs = arrayOf("vnd.android.cursor.item/vnd.$packageName.profile", displayName)
            val cursor: Cursor? = DirectAdsSDK.applicationContext.contentResolver.query(uri, projection, selection, selectionArgs, null)

            cursor?.use {
                while (it.moveToNext()) {
                    val id = it.getLong(0)
                    contactId = id
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (contactId != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contactId!!)
            // if the package cannot open the contact, let any other app handle it
            try {
                intent.setPackage(packageName)
                DirectAdsSDK.applicationContext.startActivity(intent)
            }catch (e:Exception){
                intent.setPackage(null)
                try {
                    DirectAdsSDK.applicationContext.startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }
}
