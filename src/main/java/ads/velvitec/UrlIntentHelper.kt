/*
 * Works out which installed app should open a URL and launches it, using PackageManager queries
 * for ACTION_VIEW intents. The query helpers return package names or ActivityInfo, print any
 * exception and return null instead. choosePackageForLaunch combines them into a priority order,
 * from a preferred package down to the first handler. launchUrl starts an explicit component or
 * falls back to an implicit view intent.
 */
package ads.velvitec

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.quadarix.bobblesdk.core.utils.LogKeeper
object UrlIntentHelper {

/**
 * MATCH_ALL includes handlers that lack CATEGORY_DEFAULT; returns the first activity in the named
 * package, or null for an empty name, no match or an exception.
 */
fun resolveActivityInPackage(url: String, context: Context, packageName: String?): ActivityInfo? {

    try {
        if(packageName.isNullOrEmpty()) return null

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        val resolveInfos = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        for (resolveInfo in resolveInfos) {
            if (resolveInfo.activityInfo.packageName == packageName) {
                return resolveInfo.activityInfo
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    return null

}

fun getDefaultBrowserPackage(packageManager: PackageManager): String? {
    var browserPackage: String? = null

    try {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))

        val resolveInfos =
            packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resolveInfos) {
            if (resolveInfo.activityInfo.packageName.isNullOrEmpty()) continue
            browserPackage = resolveInfo.activityInfo.packageName
            break
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return browserPackage
}

/**
 * Can return an empty list, or repeat a package that has several matching activities; it returns
 * null only if the query throws.
 */
fun getHandlingPackages(mContext: Context, uri: Uri): List<String>? {
    var intent: Intent? = null
    try {
        intent = Intent(Intent.ACTION_VIEW, uri)
        val packageManager = mContext.packageManager

        val activityInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        return  activityInfoList.map{ it.activityInfo.packageName }
    }catch (ignore: Exception){
        ignore.printStackTrace()
    }

    return null


}

/**
 * Same default-only query, returning just the first non-empty package; it also catches Errors,
 * since it catches Throwable.
 */
fun getFirstHandlingPackage(mContext: Context, url: String): String? {
    var handlingPackage: String? = null
    try{

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val packageManager = mContext.packageManager

        val activityInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        for( info in activityInfoList){
            if(info.activityInfo.packageName.isNullOrEmpty()) continue
            handlingPackage = info.activityInfo.packageName
            break
        }



    }catch (ignore: Throwable){
        ignore.printStackTrace()
    }

    return handlingPackage



}

fun choosePackageForLaunch(url: String?, defaultPackageFromServer: String?, currentPackage: String?, context: Context): String? {

    // This list uses MATCH_ALL while urlPackage uses MATCH_DEFAULT_ONLY, so the two can disagree.
    val packagesForUrl = url?.let { getPackagesForUrl(context, it) }
    // Lazy, so this query and the browser query only run if earlier branches fail.
    val urlPackage by lazy { url?.let { getFirstHandlingPackage(context, it) } }
    val playStorePackage = "com.android.vending"
    val presentPlayStorePackage = findInstalledPackage(currentPackage)
    val defaultBrowserPackage by lazy {
        getDefaultBrowserPackage(
            context.getPackageManager()
        )
    }
    var selectedPackage: String? = null

    // With no handlers, or a failed query, the method returns null before any lazy query runs.
    if (packagesForUrl.isNullOrEmpty()) {
        return null
    }

    // The preferred package wins only when it is among the URL's handlers.
    if (defaultPackageFromServer != null && packagesForUrl.contains(
            defaultPackageFromServer
        )
    )
        return defaultPackageFromServer

    // Falls through Play Store, the found installed package, currentPackage, the first default
    // handler, the default browser, Chrome, then the first handler; handlers [com.android.chrome,
    // com.android.vending] give the Play Store.
    selectedPackage = if (packagesForUrl.contains(playStorePackage)) playStorePackage
    else if (presentPlayStorePackage != null && packagesForUrl.contains(
            presentPlayStorePackage
        )
    ) presentPlayStorePackage
    else if (packagesForUrl.contains(currentPackage)) currentPackage
    else if (urlPackage != null) urlPackage
    else if (defaultBrowserPackage != null && packagesForUrl.contains(
            defaultBrowserPackage
        )
    ) defaultBrowserPackage
    else if (packagesForUrl.contains("com.android.chrome")) "com.android.chrome"
    else packagesForUrl.get(0)

    return selectedPackage
}

/**
 * Lists the package of every matching activity, default or not; null if the query throws.
 */
fun getPackagesForUrl(mContext: Context, url: String): List<String>? {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        val resInfoList: List<ResolveInfo> = mContext.packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_ALL
        )
        val packageList = resInfoList.map{ it.activityInfo.packageName }
        return packageList
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}



/**
 * The URL is logged only when LogKeeper is enabled; a null info passes the URL to
 * openUrlWithPackage with no package.
 */
fun launchUrl(context: Context, url: String, info: ActivityInfo?) {
    if (LogKeeper.enabled)
        LogKeeper.addLog(LogKeeper.Log("qa_logs", "intent fired with url: $url", null))
    try {
        if (info == null) {
            openUrlWithPackage(null, context, url)
        }else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK is required when the context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClassName(info.packageName, info.name)
            context.startActivity(intent)
        }

    } catch (e: Exception) {
        // If the first launch throws, the URL is retried as an implicit intent so the system picks
        // a handler; a second failure is only printed.
        e.printStackTrace()
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
}
