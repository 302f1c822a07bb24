/*
 * Declares the ad server endpoints as a Retrofit service interface, and AdsApiProvider builds its
 * implementations, so the base URL, HTTP client and converters all come from there. The suspend
 * methods return wrapper types that one of the registered call adapters must handle. fetchWebPage
 * is not suspending: it returns an RxJava Single and takes an absolute URL.
 */
package ads2

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.api.OkHttpResponse
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV4
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV5
import com.quadarix.smart_suggestions.data.ad_models.SingleAdResponse
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AdsApi {
    /**
     * Multipart POST. A null existingAds part is left out of the body, and each queryParams entry
     * becomes a query parameter.
     */
    @POST("v5/ads")
    @Multipart
    suspend fun postCampaignAdsV5(
        @Part existingAds: MultipartBody.Part?,
        @QueryMap queryParams: Map<String, String>,
        @Header("Cache-Control") cacheControl: String?
    ): OkHttpResponse<CampaignAdsResponseV5>

    /**
     * A null cacheControl leaves the Cache-Control header off the request, here and in the other
     * methods that take one.
     */
    @GET("v4/ads")
    suspend fun fetchCampaignAdsV4(
        @QueryMap queryParams: Map<String, String>,
        @Header("Cache-Control") cacheControl: String?
    ): OkHttpResponse<CampaignAdsResponseV4>

    @GET("websearch")
    suspend fun searchWeb(
        @QueryMap queryParams: Map<String, String>
    ): BobbleResult<WebSearchResult>

    @GET("v4/brandCampaigns/cappedEntities")
    suspend fun fetchStaleAdIds(
        @QueryMap queryParams: Map<String, String>,
        @Header("Cache-Control") cacheControl: String?
    ): OkHttpResponse<StaleAdIds>

    @GET("v4/ads/{id}")
    suspend fun fetchSingleAd(
        @Path("id") id: Int,
        @QueryMap queryParams: Map<String, String>,
        @Header("Cache-Control") cacheControl: String?
    ): OkHttpResponse<SingleAdResponse>

    @GET
    fun fetchWebPage(
        @Url url: String,
        @Header("User-Agent") userAgent: String
    ): Single<Response<Unit>>
}
