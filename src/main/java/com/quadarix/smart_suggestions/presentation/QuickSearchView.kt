package com.quadarix.smart_suggestions.presentation

import ads.velvitec.findInstalledPackage
import ads.velvitec.openVelviTec
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.DeeplinkInterface
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.R
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.ChatbotSettings
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class QuickSearchView(
    internal val mContext: Context
) : FrameLayout(mContext) {

    /**
     * Must be set before either deferred below is awaited or the action runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCurrentPackage: String

    private val viewScope = MainScope()

    /**
     * LAZY, so the lookup runs only on first await or start, on the main thread of MainScope, and
     * later awaits reuse that one result.
     */
    private val whatsAppPreferredPackageNameDeferred: Deferred<String?> =
        viewScope.async(start = CoroutineStart.LAZY) { whatsAppPackageNameCoroutine() }

    /**
     * Awaiting this also starts the package lookup, since the icon coroutine awaits it first.
     */
    private val whatsAppIconDrawableDeferred: Deferred<Drawable?> =
        viewScope.async(start = CoroutineStart.LAZY) { whatsAppIconDrawableCoroutine() }

    /**
     * Opens the ad's deep link, tagged as a keyboard smart suggestion.
     */
    private suspend fun handleBobbleAdClickCoroutine(
        deepLink: DeeplinkInterface,
        dlText: String,
        adId: String
    ) {
        // NonCancellable lets the deep link open even if viewScope is cancelled once the click is
        // being handled.
        withContext(NonCancellable) {
            val deepLinkHandleSource = DeepLinkHandleSource(
                DeepLinkHandleSourceType.KEYBOARD,
                DeepLinkSourcePlacement.SMART_SUGGESTION
            )
            deepLink.openDeepLink(
                context,
                dlText,
                adId,
                deepLinkHandleSource
            )
        }
    }

    /**
     * Falls back to the bundled icon when no package is found, the lookup throws, or the package
     * has no icon.
     */
    private suspend fun whatsAppIconDrawableCoroutine(): Drawable? {
        val packageName = whatsAppPreferredPackageNameDeferred.await()
        if (packageName != null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                val icon = packageInfo.applicationInfo?.loadIcon(context.packageManager)
                if (icon != null)
                    return icon
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_whatsapp)
        return icon
    }

    private fun whatsAppPackageNameCoroutine(): String? {
        return findInstalledPackage(mCurrentPackage)
    }

    private class DirectSharingAttributesAction(
        private val adId: String,
        private val nudgeMessage: String,
        private val deepLink: String,
        private val quickSearchView: QuickSearchView,
        private val remoteDeepLink: String,
        private val chatbotSettings: ChatbotSettings,
        private val model: CampaignAdModel
    ) : () -> Unit {

        override fun invoke() {
            // Opens the suggestion first, then records the sharing attributes with the current
            // time as the trigger.
            openVelviTec(
                adId,
                nudgeMessage,
                deepLink,
                quickSearchView.mCurrentPackage,
                quickSearchView.mContext,
                remoteDeepLink
            )

            with(DirectAdsSDK.adsAppInterface) {
                setDirectSharingAttributes(
                    targetVertical = chatbotSettings.packages ?: listOf(),
                    docPath = chatbotSettings.textMessage,
                    triggerTime = System.currentTimeMillis(),
                    triggerTimeOut = chatbotSettings.triggerTimeoutInMs,
                    campaignId = model.campaignId,
                    shouldKeyboardBeShown = null,
                    packageName = quickSearchView.mCurrentPackage
                )
            }
        }
    }
}
