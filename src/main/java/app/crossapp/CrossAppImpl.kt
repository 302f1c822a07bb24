package app.crossapp

import android.content.Intent
import android.os.Build
import android.util.Base64
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.work.OneTimeWorkRequest
import app.deeplink2.DeeplinkImpl
import app.identity.AnonymousIdManager
import app.prefs.AppPrefs
import app.prefs.CloudSyncPrefs
import app.prefs.UserPrefs
import app.util3.AppConstants
import com.androidnetworking.error.ANError
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.api.ApiEndPoint
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import com.lorlemex.keyboard.worker.SyncEventsWorker
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleOneWayEncryption
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.deeplink.DeeplinkInterface
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.EncryptionManager
import com.quadarix.bobblesdk.core.interfaces.WebViewCacheConfigSettingsInterface
import com.quadarix.bobblesdk.core.pojo.UserCredentials
import java.util.Locale
import okhttp3.OkHttpClient

/**
 * The app's side of the SDK modules' host interface: addresses, client, user and session data.
 * Every back-end address comes from ApiEndPoint, so the "keyboard.backend.url" setting reaches the
 * modules too.
 */
class CrossAppImpl : CrossAppInterface {

    private val app: BobbleApp get() = BobbleApp.getInstance()

    override fun getGson(): Gson = app.gson

    override fun forceSyncEvents() {
        app.runWhenReady { BobbleApp.getWorkManager().enqueue(OneTimeWorkRequest.from(SyncEventsWorker::class.java)) }
    }

    // The app keeps no font of its own for the modules: text goes out as typed.
    override fun getCurrentFont(): String = ""

    override fun getBasicFont(otfText: String): String = otfText

    override fun getOkHttpClient(): OkHttpClient = app.httpClient

    override fun bobblificationUrl(): String = ApiEndPoint.BASE_URL

    override fun baseUrl(): String = ApiEndPoint.BASE_URL

    override fun baseUrlWithoutVersion(): String = ApiEndPoint.BASE_URL_WITHOUT_VERSION

    override fun bobbleBaseUrlWithoutVersion(): String = ApiEndPoint.BOBBLE_BASE_URL_WITHOUT_VERSION

    override fun logUrl(): String = ApiEndPoint.LOG_BASE_URL

    override fun getCurrentPackageName(isKeyboardView: Boolean): String =
        (if (isKeyboardView) BobbleKeyboardService.currentPackageName else app.packageName) ?: ""

    override fun logEvents(eventCategory: String, eventAction: String?, eventLabel: String?, eventValue: String?, isSystemEvent: Boolean) {
        KeyboardEventLogger.getInstance().logEvent(eventCategory, eventAction, "", eventLabel, 1, eventValue)
    }

    override fun getVersion(): Int = AppPrefs.getInstance().appVersion

    override fun getAppName(): String = app.applicationInfo.loadLabel(app.packageManager).toString()

    override fun getApiParamsBuilder(): ApiParamsBuilder = AppApiParamsBuilder()

    override fun getSessionId(isKeyboardView: Boolean): String =
        (if (isKeyboardView) BobbleKeyboardService.sessionId else app.sessionId) ?: ""

    override fun getLoginCredentials(): UserCredentials =
        UserCredentials(UserPrefs.getInstance().userId, CloudSyncPrefs.getInstance().accessToken)

    override fun getActiveLanguageLocale(): String = BobbleKeyboardService.keyboardLanguage ?: Locale.getDefault().toString()

    override fun getActiveLanguageId(): String = BobbleKeyboardService.keyboardLanguage ?: ""

    override fun getActiveLanguageLayoutId(): String = ""

    override fun getEncryptionManager(): EncryptionManager = object : EncryptionManager {
        override fun encrypt(data: String): Result<ByteArray> =
            runCatching { Base64.decode(BobbleOneWayEncryption.encryptString(data), Base64.DEFAULT) }
    }

    // Screens opened from the keyboard hand back to it as the app's own screens do: with the
    // open-keyboard broadcast for the field they were opened from.
    override fun sendOpenKeyboardIntent(intent: Intent) {
        app.sendBroadcast(Intent(AppConstants.openKeyboardAction).setPackage(app.packageName)
            .putExtra("field_id", intent.getIntExtra("field_id", -1)))
    }

    override fun getWebViewCacheConfigSettingsInterface(): WebViewCacheConfigSettingsInterface =
        object : WebViewCacheConfigSettingsInterface {
            override fun shouldEnableWebViewCaching(): Boolean = false
            override val webViewPreCacheMaxSizeInKb: Long = 0
        }

    // No ad placements are configured for the modules.
    override suspend fun getPlacementId(placement: PlacementName): String? = null

    override fun handleGeneralANErrorResponse(error: ANError, tag: String) {
        logException(tag, error)
    }

    override fun canLogEvents(): Boolean = UserPrefs.getInstance().isPrivacyPolicyAccepted

    override fun getAppInviteLink(): String = "https://play.google.com/store/apps/details?id=" + app.packageName

    override fun getAppInviteMessageAndLink(): String = getAppName() + " " + getAppInviteLink()

    override fun getDeeplinkPrefetchInterface(): DeeplinkInterface = DeeplinkImpl()

    override fun performVibration(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    override fun getAdvertisingId(): String = UserPrefs.getInstance().advertisingId ?: ""

    override fun isLimitAdTrackingEnabled(): Boolean = UserPrefs.getInstance().isLimitAdTracking

    override fun getApiKey(): String = ""

    override fun refreshAfterPremiumStickersSuccess() {}

    override fun refreshPremiumApis() {}

    override fun logException(tag: String, throwable: Throwable) {
        timber.log.Timber.tag(tag).e(throwable)
    }

    override fun runInBootAwareMode(runnable: Runnable) {
        app.runWhenReady(runnable)
    }

    override fun modifyActivityIntentForKeyboard(intent: Intent, deepLink: Int?) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("field_id", KeyboardSwitcher.getInstance().currentFieldId)
        deepLink?.let { intent.putExtra("keyboard_deeplink", it) }
    }

    /**
     * Fills the request parameters the modules ask for, with the values the app's own requests send.
     */
    private inner class AppApiParamsBuilder : ApiParamsBuilder() {
        override fun populateAdvertisementId(hashMap: HashMap<String, String>) {
            hashMap["advertisingId"] = getAdvertisingId()
        }

        override fun populateLocationV2Params(hashMap: HashMap<String, String>) {}

        override fun populateCellularData(hashMap: HashMap<String, String>) {}

        override fun populateClientIdParams(hashMap: HashMap<String, String>, prefix: String?) {
            hashMap[prefix ?: "clientId"] = "YOUR_CLIENT_ID"
        }

        override fun populateDeviceIdParams(hashMap: HashMap<String, String>, prefix: String?) {
            hashMap[prefix ?: "deviceId"] = AnonymousIdManager.getAnonymousId(app)
        }

        override fun populateDeviceManufacturer(hashMap: HashMap<String, String>) {
            hashMap["deviceManufacturer"] = Build.MANUFACTURER
        }

        override fun populateGPSCoordinates(hashMap: HashMap<String, String>) {}

        override fun populateGeoLocationParams(hashMap: HashMap<String, String>) {}

        override fun populateLocationPermissionStatus(hashMap: HashMap<String, String>) {}

        override fun populateLimitAdTracking(hashMap: HashMap<String, String>) {
            hashMap["limitAdTracking"] = isLimitAdTrackingEnabled().toString()
        }

        override fun populateUtmCampaignParams(hashMap: HashMap<String, String>) {}

        override fun populateVersionParams(hashMap: HashMap<String, String>) {
            hashMap["appVersion"] = getVersion().toString()
            hashMap["sdkVersion"] = Build.VERSION.RELEASE
        }
    }
}
