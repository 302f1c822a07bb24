/*
 * Gives a Moshi instance, built on the core SDK's Moshi, that can read and write the sealed
 * ResponseSource types.
 */
package ads

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource

object ResponseSourceAdapters {
    /**
     * The "response_source" value chooses the subtype, for example "okhttp_cache" gives OkHttp. An
     * unrecognized value falls back to a new Network instance.
     */
    val adapter:Moshi = BobbleCoreSDK.moshi.newBuilder()
        .add(
            PolymorphicJsonAdapterFactory.of(ResponseSource::class.java, "response_source")
                .withSubtype(ResponseSource.Network::class.java, "network")
                .withSubtype(ResponseSource.OkHttp::class.java, "okhttp_cache")
                .withSubtype(ResponseSource.LocalCache::class.java, "local_cache")
                .withDefaultValue(ResponseSource.Network())
        )
        .build()
}
