/*
 * Fetches keyboard prompts and stores the parsed result in the drawer cache. fetchPrompts passes
 * several gates, then throttles on the active language string and the elapsed time before it sends
 * an asynchronous GET. PromptResponseListener hands the result to KeyboardDrawerCacheData and
 * records the success time in ApiCallPrefs. The cached language string and that timestamp are the
 * shared state that decides whether the next call goes out.
 */
package prompts

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.androidnetworking.error.ANError
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.api.ApiEndPoint
import com.lorlemex.keyboard.keyboardPrompts.models.TopBarPromptResponse
import keyboard.drawer.cache.KeyboardDrawerCacheData
import app.identity.AnonymousIdManager
import app.language.ActiveLayouts
import app.prefs.AdsPlacementsPrefs
import app.prefs.ApiCallPrefs
import app.prefs.AppPrefs
import app.prefs.KillSwitchPrefs
import com.androidnetworking.AndroidNetworking
import app.util3.AppUtils
import app.util3.NetworkUtils
import app.util3.Utils
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.ParsedRequestListener
import java.util.HashMap
import java.util.Locale

object PromptFetcher {

    fun fetchPrompts(context: Context, forced: Boolean) {
        // Each gate returns silently, leaving the cached language string and the timestamp
        // unchanged.
        if (!KillSwitchPrefs.getInstance().isKeyboardPromptEnabled) {
            return
        }

        if (!Utils.isCrashlyticsOn()) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            return
        }

        if (ApiCallPrefs.getInstance() == null) {
            return
        }

        // Joins the active language codes with commas, so en and hi give "en,hi"; this string is
        // both the throttle key and the languageCodes parameter.
        val searchKeyword = TextUtils.join(",", ActiveLayouts.getInstance().languageCodes)
        val previousStartTimestamp = ApiCallPrefs.getInstance().lastKeyboardPromptCallTimestamp
        // The stored value is multiplied by 1000 and compared with elapsed milliseconds, so it
        // acts as seconds: 3600 gives a gap of 3,600,000 ms.
        val intervalBetweenCalls = (ApiCallPrefs.getInstance().keyboardPromptCallTimestamp * 1000)

        // Skip the call if the languages are unchanged and the last call is recent enough
        if (forced || KeyboardDrawerCacheData.lastSearchString != searchKeyword
            || previousStartTimestamp <= 0 || System.currentTimeMillis() - previousStartTimestamp >= intervalBetweenCalls
        ) {
            val requestParams = HashMap<String, String>()
            val applicationContext = BobbleApp.getInstance().applicationContext

            requestParams.put("instanceId", AnonymousIdManager.getAnonymousId(applicationContext))
            requestParams.put("appVersion", AppPrefs.getInstance().getAppVersion().toString())
            requestParams.put("sdkVersion", Build.VERSION.RELEASE)
            requestParams.put("locale", Locale.getDefault().language)
            requestParams.put("timezone", AppUtils.getTimeZoneId())
            requestParams.put("enableURLMacros", "1")
            requestParams.put("placementId", AdsPlacementsPrefs.getInstance().getKbPromptsPlacementId())

            // add languageCodes if not null
            if (searchKeyword != null) {
                requestParams.put("languageCodes", searchKeyword)
            }

            // Set before the request goes out, so a failed request still counts as having tried
            // these languages.
            KeyboardDrawerCacheData.lastSearchString = searchKeyword

            val url = ApiEndPoint.backend("https://api.service.example/v4/keyboardPrompts")
            val fetchRequest = AndroidNetworking.get(url)
                .setPriority(Priority.IMMEDIATE)
                .addQueryParameter(requestParams)
                .build()

            // getAsObject parses the body into TopBarPromptResponse and reports to the listener
            // asynchronously, so fetchPrompts returns before any result arrives.
            fetchRequest.getAsObject(TopBarPromptResponse::class.java, PromptResponseListener())
        }
    }

    class PromptResponseListener : ParsedRequestListener<TopBarPromptResponse> {

        override fun onResponse(topBarPromptResponse: TopBarPromptResponse?) {
            KeyboardDrawerCacheData.updatePrompts(topBarPromptResponse)
            // The timestamp is written only on success, after the cache update, and apply()
            // persists it.
            ApiCallPrefs.getInstance().setLastKeyboardPromptCallTimestamp(System.currentTimeMillis())
            ApiCallPrefs.getInstance().apply()
        }

        /**
         * Errors are only printed; the timestamp stays at the last success, so with unchanged
         * languages the next call that is not forced waits out the interval from that success.
         */
        override fun onError(anError: ANError?) {
            if (anError != null) {
                anError.printStackTrace()
            }
        }
    }
}
