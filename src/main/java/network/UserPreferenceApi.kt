package network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.smart_suggestions.user_preference.model.GetUserPreferenceResponse
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET

/**
 * The server's view of the user's preferred app clusters, read by the server driven bucket.
 */
object UserPreferenceApi {

    interface Service {
        @GET("users/preferredClusters")
        suspend fun getUserPreference(): BobbleResult<GetUserPreferenceResponse>
    }

    private val serviceInstance: Service by lazy {
        Retrofit.Builder().baseUrl(BobbleCoreSDK.appController.baseUrl() + "/")
            .addCallAdapterFactory(BobbleCallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
            .client(BobbleCoreSDK.okHttpClient).build()
            .create(Service::class.java)
    }

    fun getService(): Service = serviceInstance
}
