package ads

import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource

object ResponseSourceAdapters {
    /**
     * newBuilder copies the shared Moshi instance, so these additions never change the shared one.
     */
    val adapter:Moshi = BobbleCoreSDK.moshi.newBuilder()
        .add(
            tk.a_2.b<ResponseSource>(ResponseSource::class.java, "response_source")
                .e(ResponseSource.Network::class.java, "network")
                .e(ResponseSource.OkHttp::class.java, "okhttp_cache")
                .e(ResponseSource.LocalCache::class.java, "local_cache")
                .c(ResponseSource.Network())
        )
        .build()
}
