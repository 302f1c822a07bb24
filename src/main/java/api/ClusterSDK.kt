package api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.smart_suggestions.user_preference.model.ClusterPostBody
import com.quadarix.smart_suggestions.user_preference.model.GetClusterResponse
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The server's app-cluster lookup: for the posted packages (keyed by index) it returns each
 * package's cluster scores.
 */
object ClusterSDK {

    interface ClusterApi {
        @POST("users/appClusters")
        suspend fun getClusters(@Body body: ClusterPostBody): BobbleResult<GetClusterResponse>
    }

    val api: ClusterApi by lazy {
        Retrofit.Builder().baseUrl(BobbleCoreSDK.appController.baseUrl() + "/")
            .addCallAdapterFactory(BobbleCallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
            .client(BobbleCoreSDK.okHttpClient).build()
            .create(ClusterApi::class.java)
    }
}
