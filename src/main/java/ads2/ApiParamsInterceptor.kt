/*
 * OkHttp interceptor that appends the device, client, advertising, version, locale, time zone and
 * UTM parameters from the core SDK's builder, plus a fixed adServerVersion, to each request's
 * query string before passing it on.
 */
package ads2

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val apiParams: HashMap<String, String> =
            BobbleCoreSDK.crossAppInterface.getApiParamsBuilder()
                .withDeviceId()
                .withClientId()
                .withAdvertisementId()
                .withVersion()
                .withLocale()
                .withTimeZone()
                .withUtmCampaign()
                .build()
        // If the built map already holds adServerVersion, this replaces it.
        apiParams.put("adServerVersion", "8")
        // Every API param is copied onto the request before it is sent on
        val builder: HttpUrl.Builder = request.url.newBuilder()
        for (str in apiParams.keys) {
            builder.addQueryParameter(str, apiParams[str])
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build())
    }
}
