/*
 * Holds the register-calls preferences that steer CDN requests: whether query params are added,
 * which domains and param names apply, and the Brotli whitelist regex.
 */
package app.cdn

import android.annotation.SuppressLint
import com.lorlemex.keyboard.BobbleApp
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

@SuppressLint("StaticFieldLeak")
object RegisterCallsDataStore :
    BobbleDataStore("register-calls", context = BobbleApp.getInstance().appContext) {

    val queryParamNames = setOf("deviceId", "appVersion", "clientId")
    val cdnDomains = setOf("cdn-contents.app.example", "cdn-assets.app.example")
    val enableCdnQueryParamsData: BooleanData by booleanData(
        key = "enableCDNQueryParams",
        defaultValue = true
    )
    private val setOfStringType = Types.newParameterizedType(Set::class.java, String::class.java)
    /**
     * Built on first access; when nothing is stored, the default lambda yields cdnDomains, read
     * and written through Moshi as a Set<String>.
     */
    val cdnDomainListData: ComplexData<Set<String>?> by lazy {
        ComplexData(
            dataStore = getDataStore(context),
            key = "cdnQueryParamDomainList",
            defaultValue = { cdnDomains },
            type = setOfStringType,
            moshi = BobbleCoreSDK.moshi,
            false
        )
    }
    /**
     * Same storage shape as the domain list, with queryParamNames as its default.
     */
    val cdnQueryParamListData: ComplexData<Set<String>?> by lazy {
        ComplexData(
            dataStore = getDataStore(context),
            key = "cdnQueryParamList",
            defaultValue = { queryParamNames },
            type = setOfStringType,
            moshi = BobbleCoreSDK.moshi,
            false
        )
    }
    /**
     * Defaults to ".*", which matches any host and path, so every request is whitelisted for
     * Brotli until another pattern is stored.
     */
    val brotliWhitelistUrlRegexData :StringData by stringData("enable_brotli_whitelist_url_regex",".*")
}
