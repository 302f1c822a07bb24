/*
 * Adds tracking query parameters to outgoing OkHttp requests when the feature is enabled and the
 * request host is in the configured set. The settings live in three volatile fields. These start
 * from RegisterCallsDataStore's current values and are then kept up to date by flow collectors
 * launched on the given scope. intercept reads the fields on network threads without locking, so a
 * request may see a mix of old and new settings during an update.
 */
package app.cdn

import android.content.Context
import android.os.Build
import app.identity.AnonymousIdManager
import app.prefs.AppPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Appends the configured tracking query parameters to requests sent to the configured CDN hosts.
 */
class CDNUrlParamsAdderInterceptor(private val context: Context, scope: CoroutineScope) : Interceptor {
    /**
     * Starts false, so nothing is added until the enable flow emits true.
     */
    @Volatile private var enabled: Boolean = false
    @Volatile private var hostNames: Set<String> = RegisterCallsDataStore.cdnDomains
    @Volatile private var trackableQueryParams: Set<String> = RegisterCallsDataStore.queryParamNames

    /**
     * The collectors live as long as the scope does. Null emissions are ignored, so the last
     * non-null value stays in effect.
     */
    init {
        scope.launch {
            launch {
                RegisterCallsDataStore.enableCdnQueryParamsData.getFlow().collect {
                    if (it != null)
                        enabled = it
                }
            }
            launch {
                RegisterCallsDataStore.cdnDomainListData.getFlow().collect {
                    if (it != null)
                        hostNames = it
                }
            }
            launch {
                RegisterCallsDataStore.cdnQueryParamListData.getFlow().collect {
                    if (it != null)
                        trackableQueryParams = it
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val httpUrl = chain.request().url
        val host = httpUrl.host
        // Hosts match only by exact equality, so a listed host does not cover its subdomains.
        if (enabled && hostNames.contains(host)) {
            val newHttpUrl = httpUrl.newBuilder().apply {
                trackableQueryParams.forEach {
                    // Parameters already present on the URL are left untouched
                    if (httpUrl.queryParameter(it) == null)
                        // Names other than these five are skipped without notice. For example,
                        // with params {"deviceType","foo"} and a URL already carrying
                        // deviceType=ios, nothing is added: deviceType is present and foo is
                        // unknown.
                        when (it) {
                            "appVersion" -> addQueryParameter(
                                "appVersion",
                                "" + AppPrefs.getInstance().appVersion
                            )
                            "clientId" -> addQueryParameter(
                                "clientId",
                                "YOUR_CLIENT_ID"
                            )
                            "deviceId" -> addQueryParameter(
                                "deviceId",
                                AnonymousIdManager.getAnonymousId(context)
                            )
                            "deviceType" -> addQueryParameter(
                                "deviceType",
                                "android"
                            )
                            "sdkVersion" -> addQueryParameter(
                                "sdkVersion",
                                Build.VERSION.RELEASE
                            )
                        }
                }
            }.build()
            // Only the URL changes; the method, headers and body of the original request are kept.
            val newRequest = chain.request().newBuilder()
                .url(newHttpUrl)
                .build()
            return chain.proceed(newRequest)
        }
        // Requests for other hosts, or any request while the feature is disabled, pass through
        // unchanged.
        return chain.proceed(chain.request())
    }
}
