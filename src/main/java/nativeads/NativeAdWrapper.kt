/*
 * Pairs one SDK native ad with an identifier, a fresh random UUID unless given.
 */
package nativeads

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd
import java.util.UUID

class NativeAdWrapper(
    val nativeAd: INativeAd,
    val apiRequestIdentifier: String = "${UUID.randomUUID()}",
)
