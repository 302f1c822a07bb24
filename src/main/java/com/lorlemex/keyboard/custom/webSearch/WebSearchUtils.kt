/*
 * Holds helpers that open web content from the keyboard: plain browser links from deep links, the
 * ChromeTab or WebSearchView screens, and a short-URL request to a backend. Each launch path wraps
 * its work in runCatching, so a bad URL, a parse error or a failed start is swallowed instead of
 * crashing. openInBrowser chains getActionViewIntentForUri, handleAutoSendParams and startActivity
 * in that order; the other functions stand alone.
 */
package com.lorlemex.keyboard.custom.webSearch

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.api.ApiEndPoint
import com.lorlemex.keyboard.model.ShortURLApiResponse
import com.lorlemex.keyboard.model.ads.ChatbotSettings
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import io.reactivex.Single
import app.share.ShareRequest
import app.threading.MainThreadScheduler
import network.HttpClient
import app.deeplink.DeepLinkData
import app.deeplink.DeeplinkParam
import app.util3.AnalyticsKeys
import app.util3.AppConstants
import app.util3.AppUtils
import app.util3.StringUtils2
import io.reactivex.schedulers.Schedulers

object WebSearchUtils {

    /**
     * Share attributes are set before the browser starts so the keyboard already holds them when
     * the user returns. A null intent fails the !! check inside runCatching, and nothing opens.
     */
    fun openInBrowser(deepLinkData: DeepLinkData, destinationUrl: String) {
        kotlin.runCatching {
            val intent = getActionViewIntentForUri(destinationUrl)
            handleAutoSendParams(deepLinkData)
            startActivity(BobbleApp.getInstance(), intent!!)
        }
    }

    /**
     * Any exception is logged under the "deeplink" tag, and null is returned.
     */
    fun getActionViewIntentForUri(url: String): Intent? = runCatching {
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }.onFailure {
        BobbleCoreSDK.appController.logException("deeplink", it)
    }.getOrNull()

    /**
     * Reads ChatbotSettings JSON from the deep link's auto-send query parameter. A missing
     * parameter, a parse failure or null packages leaves the keyboard's sharing attributes
     * untouched. Both timestamps take the current time.
     */
    private fun handleAutoSendParams(deepLinkData: DeepLinkData) {
        runCatching {
            val autoSendSettingsJson = deepLinkData.queryParams[DeeplinkParam.REDIRECTION_AUTO_SEND_SETTINGS.lowerCaseKeyName] as String?
            autoSendSettingsJson?.let {
                BobbleCoreSDK.moshi.adapter(ChatbotSettings::class.java).fromJson(it)
            }
        }.getOrNull()?.let {
            val shareRequest = ShareRequest()
            val packages = it.packages ?: return
            shareRequest.packages = packages
                shareRequest.textTobeShared = it.textMessage
                shareRequest.timeOfTapping = System.currentTimeMillis()
                shareRequest.timeOutInMillis = it.triggerTimeoutInMs
                shareRequest.shareTimeStamp = System.currentTimeMillis()
                shareRequest.sourcePackage = BobbleKeyboardService.currentPackageName
                KeyboardSwitcher.getInstance().setDirectSharingAttributes(shareRequest)
        }
    }

    /**
     * Returns true only when nothing in the block threw. NEW_TASK is needed because callers may
     * pass the application context. Assigning flags replaces any flags the intent already carried,
     * and clearTask adds CLEAR_TASK so the started task opens fresh.
     */
    fun startActivity(context: Context, intent: Intent, clearTask: Boolean = true):
            Boolean = runCatching {
        BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
        if(clearTask) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }.isSuccess

    /**
     * The request body is {"url": url}, and the API key comes from a string resource. The Single
     * is cold, so nothing is sent until it is subscribed; the request then runs on the io
     * scheduler and delivers its result on the main thread.
     */
    fun getShortUrl(url: String): Single<ShortURLApiResponse> {
        val body = HashMap<String, String>()
        body["url"] = url
        return HttpClient.post(ApiEndPoint.backend("https://api.service.example/v1/urlShortner/create"))
                .header("Content-Type", "application/json")
                .mediaType("application/json; charset=utf-8")
                .header("X-API-KEY", BobbleApp.getInstance().getString(R.string.shorten_url_api_key))
                .body(body)
                .build()
                .responseAs(ShortURLApiResponse::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
    }

    fun openChromeTabOrWebView(context : Context, url : String, brandId : String, browserType : String, windowHeight : Float,
                               utmCampaign : String = "", utmSource : String = "", utmMedium : String = "",
                               promptId : String, packageName : String, shareMessage : String) {
        runCatching {
            var intent: Intent
            // For Chrome tabs, the height provider gets the fixed AppConstants percentage when
            // packageName is installed and the caller's windowHeight otherwise.
            if (browserType == AnalyticsKeys.chromeTabKey) {
                if(AppUtils.isPackageInstalled(packageName))
                    ChromeTabServiceProvider.getInstance().setWindowHeightProvider(AppConstants.WINDOW_HEIGHT_PERCENTAGE.toFloat())
                else
                    ChromeTabServiceProvider.getInstance().setWindowHeightProvider(windowHeight)

                intent = Intent(context, ChromeTab::class.java)
                intent.putExtra("comes_from", AnalyticsKeys.chromeTabKey)
            } else {
                intent = Intent(context, WebSearchView::class.java)
                intent.putExtra("comes_from", AnalyticsKeys.webViewKey)
            }
            intent.putExtra("window_height", windowHeight)
            intent.putExtra("contextual_prompt_web_view_url", url)
            intent.putExtra("contextual_prompt_brand_campaign_id", brandId)

            // parseInt still throws on a value outside the Int range, and runCatching then drops
            // the whole launch.
            if(StringUtils2.isNumeric(promptId))
                intent.putExtra("contextual_prompt_banner_id", Integer.parseInt(promptId))

            intent.putExtra("utmCampaign", utmCampaign)
            intent.putExtra("utmMedium", utmMedium)
            intent.putExtra("utm_source", utmSource)
            intent.putExtra("productShareMessage", shareMessage)
            intent.putExtra("is_general_field", AppUtils.isGeneralTextInputAllowed(KeyboardSwitcher.getInstance().bobbleKeyboard?.inputAttributes, context))
            intent.putExtra("source", 0)
            intent.putExtra("field_id", KeyboardSwitcher.getInstance().currentFieldId)
            intent.putExtra("package_name_to_share", BobbleKeyboardService.currentPackageName)
            intent.putExtra("source", 0)
            intent.putExtra("COMPANION_WEB_URL", url)
            intent.putExtra("contextual_prompt_web_view_url", url)
            intent.putExtra("prompt_tap_time_stamp", System.currentTimeMillis())
            intent.putExtra("field_id", KeyboardSwitcher.getInstance().currentFieldId)
            // addFlags keeps any earlier flags, and CLEAR_TASK starts the target screen in a fresh
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
