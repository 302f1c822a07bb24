/*
 * Helpers for content banners: counting heads, routing an invite tap, checking permissions by
 * short key and reading a deeplinkId query parameter. The invite path starts at handleCtaTvClick,
 * which reads the contact number and builds the invite deeplink. It then asks
 * getPackageToOpenContact for a WhatsApp-family package. If one is found, sendWhatsappInvite logs
 * the invite and hands the deeplink to the host callback; otherwise openMessagesApp opens an SMS
 * composer. The package list is the only shared state, and its order sets which installed app is
 * preferred.
 */
package com.quadarix.bobblesdk.cre_banners.presentation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersDeeplink
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.InviteFriendItem
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext

object BannerUtils {

/**
 * getPackageToOpenContact returns the first installed entry, so earlier packages take precedence.
 */
private val whatsappPackages = listOf(
    "com.whatsapp",
    "com.gbwhatsapp",
    "com.whatsapp.w4b",
    "com.fmwhatsapp",
    "com.yowhatsapp",
    "com.gbwhatsapp3"
)

fun getStickerCarouselSource(isKeyboardView: Boolean) =
    if (isKeyboardView) "kb_sticker_carousel" else "app_sticker_carousel"

/**
 * Counts SELF and FNF heads by awaiting the first emission of the count stream; yields 0 when the
 * module or manager is absent or when anything throws.
 */
suspend fun getHeadsCount() = try {
    BobbleCoreSDK.getModule(HeadModule::class.java)?.headManager?.getBobbleHeadsCount(
        BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF, HeadCategory.FNF)
    )?.awaitFirst() ?: 0
} catch (_: Exception) {
    0
}

internal fun getWhatsappPackages(): List<String> = whatsappPackages
internal fun handleCtaTvClick(
    scope: CoroutineScope?,
    inviteItem: InviteFriendItem,
    context: Context,
    onBannerCtaClick: ((String, CarouselEvents) -> Unit)?,
    isKeyboardView: Boolean
) {
    scope?.launch(Dispatchers.Main) {
        // Without a number the tap does nothing: no logging, no intent.
        val number = inviteItem.number ?: return@launch
        // Keeps only the part before the first "@", so "12345@x" becomes "12345"; a number without
        // "@" is unchanged.
        val phoneNumber = number.substringBefore("@")
        val inviteMessage = BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink()
            ?: ""
        // Falls back to an empty string when any link in the prefetch chain is null.
        val deeplink =
            BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getBobbleDeepLinks()
                ?.getCreBannersInviteDeeplink(phoneNumber, inviteMessage) ?: ""
        val currentPackage = BobbleCoreSDK.crossAppInterface.getCurrentPackageName(isKeyboardView)
        // Suspends here while the installed-package lookup runs on the IO dispatcher.
        val packageNameToOpen = getPackageToOpenContact(currentPackage, context)
        // A null package means neither the current package nor any installed one is in the list.
        if (packageNameToOpen != null)
            sendWhatsappInvite(
                packageNameToOpen,
                context,
                phoneNumber,
                isKeyboardView,
                deeplink,
                onBannerCtaClick
            )
        else openMessagesApp(phoneNumber, context, isKeyboardView)
    }
}

fun openMessagesApp(
    phoneNumber: String?,
    context: Context,
    isKeyboardView: Boolean
) {
    phoneNumber ?: return
    // The two log events are launched independently on the application scope, so they neither
    // block nor are ordered against startActivity.
    BobbleCoreSDK.applicationScope.launch {
        ContentBannersEventLogger().logInviteContentShared(
            shareText = BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink()
                ?: "",
            packageName = "other_messaging",
            isKeyboardView = isKeyboardView
        )
    }
    BobbleCoreSDK.applicationScope.launch {
        ContentBannersEventLogger().logInviteFriend(
            shareText = BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink()
                ?: "",
            packageName = "other_messaging",
            isKeyboardView = isKeyboardView
        )
    }
    context.startActivity(Intent(Intent.ACTION_SENDTO).apply {
        // For example, "12345" becomes "smsto:12345".
        data = Uri.parse("smsto:%s".format(phoneNumber))
        putExtra("sms_body", BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink())
        // Required when the context is not an Activity, such as a keyboard service.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    })
}

fun sendWhatsappInvite(
    packageName: String,
    context: Context,
    number: String,
    isKeyboardView: Boolean,
    inviteDeepLink: String,
    onBannerCtaClick: ((String, CarouselEvents) -> Unit)?
) {
    // Only synchronous failures from launching and from the callback are caught here and fall back
    // to SMS; exceptions inside the launched log coroutines never reach this block.
    try {
        BobbleCoreSDK.applicationScope.launch {
            ContentBannersEventLogger().logInviteContentShared(
                shareText = BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink()
                    ?: "",
                packageName = packageName,
                isKeyboardView = isKeyboardView
            )
        }
        BobbleCoreSDK.applicationScope.launch {
            ContentBannersEventLogger().logInviteFriend(
                shareText = BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink()
                    ?: "",
                packageName = packageName,
                isKeyboardView = isKeyboardView
            )
        }
        // The host callback receives only the deeplink, so packageName is used here just for
        // logging.
        onBannerCtaClick?.invoke(
            inviteDeepLink,
            CarouselEvents(ctaType = "invite")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        openMessagesApp(number, context, isKeyboardView)
    }
}

internal fun hasPermission(
    context: Context,
    permission: String?
): Boolean? {
    // Null tells the caller that no permission applies.
    if (permission.isNullOrEmpty()) return null
    // Below API 33 the notification key maps to an empty name, so it is reported as granted
    // without a check.
    val permissionName = when (permission) {
        "contacts" -> Manifest.permission.READ_CONTACTS
        "notification" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.POST_NOTIFICATIONS else ""

        "location" -> Manifest.permission.ACCESS_FINE_LOCATION
        else -> ""
    }
    if (permissionName.isNotEmpty()) {
        return ContextCompat.checkSelfPermission(
            context,
            permissionName
        ) == PackageManager.PERMISSION_GRANTED
    }
    // Reached for unknown keys and for notifications below API 33.
    return true
}

// A host prefix lets Uri read the deeplink's query parameters
internal fun getDeeplinkId(
    bannersDeeplink: BannersDeeplink?,
    isKeyboardView: Boolean
): String? {
    // A null deeplink yields an empty string, not null.
    bannersDeeplink ?: return ""
    // The keyboard or app path is chosen by isKeyboardView; for example, "open?deeplinkId=7"
    // yields "7", and a missing parameter or parse failure yields null.
    return runCatching {
        Uri.parse("www.sdk.example/${if (isKeyboardView) bannersDeeplink.keyboard else bannersDeeplink.app}").getQueryParameter(
            "deeplinkId"
        )
    }.getOrNull()
}

/**
 * Same extraction as getDeeplinkId, applied to a raw deeplink string.
 */
internal fun getDeeplinkIdFromUrl(deeplink: String): String? {
    return runCatching {
        Uri.parse("www.sdk.example/$deeplink").getQueryParameter("deeplinkId")
    }.getOrNull()
}

suspend fun getPackageToOpenContact(currentPackage: String?, context: Context): String? {
    // A listed current package is returned without checking that it is installed.
    if (whatsappPackages.contains(currentPackage)) return currentPackage
    return withContext(Dispatchers.IO) {
        getWhatsappPackages().firstOrNull {
            isPackageInstalled(context, it)
        }
    }
}

internal fun isPackageInstalled(context: Context, packageName: String?): Boolean {
    val pm = context.packageManager
    if (packageName == null) return false
    return try {
        // getPackageInfo throws when the package is not installed, which maps to false below.
        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: Exception) {
        false
    }
}
}
