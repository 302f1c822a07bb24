/*
 * Builds the Retrofit AdsApi instances on first use and hands out the same instance on every later
 * access. All of them run on one OkHttp client, derived from the core SDK's client and given a
 * disk cache under the SDK cache directory. api and the short-timeout instance use the base URL
 * without version, while baseUrlApi uses baseUrl() plus a trailing slash. fetchPage goes through a
 * client that stops at redirects and gives up after five seconds.
 */
package ads2

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import com.quadarix.bobblesdk.core.constants.CommonConstants
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.smart_suggestions.DirectAdsSDK
import io.reactivex.Single
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object AdsApiProvider {
    private val okHttpClientLazy: Lazy<OkHttpClient>
    private val apiLazy: Lazy<AdsApi>
    private val baseUrlApiLazy: Lazy<AdsApi>
    private val shortTimeoutApiLazy: Lazy<AdsApi>
    /**
     * DirectAdsSDK.cacheDir is read once, when AdsApiProvider is first accessed, so later changes
     * to it do not move the cache.
     */
    private val cachePath = FileUtil.join(DirectAdsSDK.cacheDir, "network")

    val api: AdsApi
        get() = apiLazy.value

    /**
     * Uses a Chrome user agent. Because the URL is absolute, the base URL does not apply, and a
     * redirect comes back as its own response instead of being followed.
     */
    fun fetchPage(url: String): Single<Response<Unit>> {
        return shortTimeoutApi.fetchWebPage(url, CommonConstants.CHROME_USER_AGENT)
    }

    private val client: OkHttpClient
        get() = okHttpClientLazy.value

    private val shortTimeoutApi: AdsApi
        get() = shortTimeoutApiLazy.value

    val baseUrlApi: AdsApi
        get() = baseUrlApiLazy.value

    init {
        // Shared client with a 3 MB disk cache
        okHttpClientLazy = lazy {
            BobbleCoreSDK.okHttpClient.newBuilder().cache(Cache(File(cachePath), 3145728L)).build()
        }
        apiLazy = lazy {
            // Call adapters and converters are tried in the order added, so the core SDK's adapter
            // and JSON converter get the first chance before RxJava and Moshi.
            Retrofit.Builder().baseUrl(BobbleCoreSDK.appController.bobbleBaseUrlWithoutVersion())
                .addCallAdapterFactory(BobbleCallAdapterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JSONConverterFactory.create()).client(client)
                .addConverterFactory(MoshiConverterFactory.create(DirectAdsSDK.moshi)).build()
                .create(AdsApi::class.java) as AdsApi
        }
        baseUrlApiLazy = lazy {
            // The slash is appended because Retrofit rejects a base URL whose path does not end in
            // one.
            Retrofit.Builder().baseUrl(BobbleCoreSDK.appController.baseUrl() + "/")
                .addCallAdapterFactory(BobbleCallAdapterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JSONConverterFactory.create()).client(client)
                .addConverterFactory(MoshiConverterFactory.create(DirectAdsSDK.moshi)).build()
                .create(AdsApi::class.java) as AdsApi
        }
        // Derived client with a 5 second timeout for fetching web pages
        shortTimeoutApiLazy = lazy {
            buildRetrofitApi(
                client.newBuilder().followRedirects(false).callTimeout(5, TimeUnit.SECONDS).build()
            )
        }
    }

    /**
     * Same setup as apiLazy but with the given client; only shortTimeoutApiLazy calls it.
     */
    private fun buildRetrofitApi(httpClient: OkHttpClient): AdsApi {
        return Retrofit.Builder().baseUrl(BobbleCoreSDK.appController.bobbleBaseUrlWithoutVersion())
            .client(httpClient).addCallAdapterFactory(BobbleCallAdapterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JSONConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(DirectAdsSDK.moshi)).build()
            .create(AdsApi::class.java) as AdsApi
    }
}
