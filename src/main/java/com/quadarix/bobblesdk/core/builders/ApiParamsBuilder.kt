/*
 * Collects request parameters into one string map through chained calls, each returning the same
 * builder. Every with method either writes a key directly or hands the shared map to a populate
 * hook; subclasses must implement the abstract hooks, and the open ones do nothing unless
 * overridden. build adds deviceType and returns the live map, so calls made on the builder
 * afterwards still change it. getAuthorisationKeyAndValue works separately from the map and
 * derives an Authorization header from the stored login credentials.
 */
package com.quadarix.bobblesdk.core.builders

import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Keep
abstract class ApiParamsBuilder {
    /**
     * Shared by every with call and returned as-is by build; writing a key that is already present
     * overwrites its earlier value.
     */
    private val hashMap = hashMapOf<String, String>()

    private val timeZone:
        String get() {
            // The Elvis fallback means an absent zone id is stored as an empty string rather than
            // failing.
            return Calendar.getInstance(TimeZone.getDefault()) .timeZone.id ?: ""
        }

    fun withAdvertisementId(): ApiParamsBuilder {
        populateAdvertisementId(hashMap)
        return this
    }

    suspend fun withAdvertisementIdAsync(): ApiParamsBuilder {
        // withContext suspends the caller until the hook returns, so the builder handed back
        // already holds the advertisement values.
        withContext(Dispatchers.IO) {
            populateAdvertisementId(hashMap)
        }
        return this
    }

    fun withCellularData(): ApiParamsBuilder {
        populateCellularData(hashMap)
        return this
    }

    fun withClientAppPackageName(): ApiParamsBuilder {
        hashMap["clientAppPackageName"] = BobbleCoreSDK.applicationContext.packageName
        return this
    }

    fun withClientId(
        key: String? = null
    ): ApiParamsBuilder {
        // The optional key is passed to the hook as its prefix; it stays null when the caller
        // omits it.
        populateClientIdParams(hashMap, key)
        return this
    }

    fun withDeviceId(key: String? = null): ApiParamsBuilder {
        populateDeviceIdParams(hashMap, key)
        return this
    }

    fun withDeviceLanguage(): ApiParamsBuilder {
        populateDeviceLanguage(hashMap)
        return this
    }

    fun withDeviceManufacturer(): ApiParamsBuilder {
        populateDeviceManufacturer(hashMap)
        return this
    }

    fun withDeviceModel(): ApiParamsBuilder {
        populateDeviceModel(hashMap)
        return this
    }

    fun withEnableUrlMacros(value: Boolean): ApiParamsBuilder {
        // Encodes the flag as "1" or "0" because the map holds only strings.
        hashMap["enableURLMacros"] = if (value) "1" else "0"
        return this
    }

    fun withGPSCoordinates(): ApiParamsBuilder {
        populateGPSCoordinates(hashMap)
        return this
    }

    fun withGeoLocation(): ApiParamsBuilder {
        populateGeoLocationParams(hashMap)
        return this
    }


    //Locales
    fun withLanguageCode(): ApiParamsBuilder {
        populateLanguageCodeParams(hashMap)
        return this
    }

    /**
     * Open, unlike the other with methods, so a subclass can replace how language codes are added.
     */
    open fun withLanguageCodes(): ApiParamsBuilder {
        populateLanguageCodesParams(hashMap)
        return this
    }

    fun withAllKbLanguageCodes(): ApiParamsBuilder {
        populateDownloadedLanguageCodesParams(hashMap)
        return this
    }

    fun withLimitAdTracking(): ApiParamsBuilder {
        populateLimitAdTracking(hashMap)
        return this
    }

    private fun populateLocaleParams(hashMap: HashMap<String, String>) {
        // Takes the locale from the SDK's cross-app interface at call time, not when the builder
        // is created.
        hashMap["locale"] = BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale()
    }

    fun withLocale(): ApiParamsBuilder {
        populateLocaleParams(hashMap)
        return this
    }

    fun withLocationPermissionStatus(): ApiParamsBuilder {
        populateLocationPermissionStatus(hashMap)
        return this
    }

    fun withLocationV2(): ApiParamsBuilder {
        populateLocationV2Params(hashMap)
        return this
    }

    fun withResolution(): ApiParamsBuilder {
        hashMap["resolution"] = ThemeUtil.getScreenResolution(BobbleCoreSDK.applicationContext)
        return this
    }

    fun withTimeZone(): ApiParamsBuilder {
        // Read when withTimeZone is called; for example, a device set to Asia/Kolkata stores
        // "timezone" as "Asia/Kolkata".
        hashMap["timezone"] = timeZone
        return this
    }

    fun withUserAgent(): ApiParamsBuilder {
        populateUserAgent(hashMap)
        return this
    }

    fun withUtmCampaign(): ApiParamsBuilder {
        populateUtmCampaignParams(hashMap)
        return this
    }

    fun withVersion(): ApiParamsBuilder {
        populateVersionParams(hashMap)
        return this
    }

    fun withCustomQueryParam(key: String, value: String?): ApiParamsBuilder {

        // A null value is skipped, so any entry already stored under that key stays unchanged.
        value?.let {
            hashMap[key] = value
        }

        return this
    }

    fun build(): HashMap<String, String> {
        // Written on every build call, so it replaces any "deviceType" set earlier through
        // withCustomQueryParam.
        hashMap["deviceType"] = "android"
        return hashMap
    }

    abstract fun populateAdvertisementId(hashMap: HashMap<String, String>)

    abstract fun populateLocationV2Params(hashMap: HashMap<String, String>)

    abstract fun populateCellularData(hashMap: HashMap<String, String>)

    abstract fun populateClientIdParams(hashMap: HashMap<String, String>, prefix: String?)

    abstract fun populateDeviceIdParams(hashMap: HashMap<String, String>, prefix: String?)

    /**
     * Empty by default, so withDeviceLanguage adds nothing unless a subclass overrides this; the
     * same holds for the other open populate hooks.
     */
    open fun populateDeviceLanguage(hashMap: HashMap<String, String>) {

    }

    abstract fun populateDeviceManufacturer(hashMap: HashMap<String, String>)

    open fun populateDeviceModel(hashMap: HashMap<String, String>) {

    }

    abstract fun populateGPSCoordinates(hashMap: HashMap<String, String>)

    abstract fun populateGeoLocationParams(hashMap: HashMap<String, String>)

    open fun populateDownloadedLanguageCodesParams(hashMap: HashMap<String, String>) {

    }

    open fun populateLanguageCodeParams(hashMap: HashMap<String, String>) {

    }

    open fun populateLanguageCodesParams(hashMap: HashMap<String, String>) {

    }

    abstract fun populateLocationPermissionStatus(hashMap: HashMap<String, String>)

    abstract fun populateLimitAdTracking(hashMap: HashMap<String, String>)

    open fun populateUserAgent(hashMap: HashMap<String, String>) {

    }

    abstract fun populateUtmCampaignParams(hashMap: HashMap<String, String>)

    abstract fun populateVersionParams(hashMap: HashMap<String, String>)

    open fun getAuthorisationKeyAndValue(): Pair<String, String>? {
        // Yields null when there are no credentials or the access token is null or empty;
        // otherwise it yields "Authorization" paired with "Bearer " followed by the token.
        return BobbleCoreSDK.appController.getLoginCredentials()?.run {
            accessToken?.takeIf { it.isNotEmpty() }
        }?.let { authToken ->
            Pair("Authorization", "Bearer $authToken")
        }
    }

}
